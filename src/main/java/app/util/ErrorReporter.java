/*
 * Stateless static helpers for string concatenation, hash-code accumulation, TextView construction
 * and Android logging. Many methods are exact twins of one another: the concat, join and surround
 * families, the add, combine and mix hash steps, and the report and log wrappers. A change to one
 * of them leaves its twins untouched. The hash steps are meant to be chained, with each call's
 * result fed in as the next acc.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Small shared helpers: string joins, the 31-multiplier steps of data-class hash codes, text views
 * with a text size from resources, and log lines of a prefix plus a detail message under a tag.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    // ---- string joins ----

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, int b, String c) {
        // Because a is a String, + concatenates left to right, so the int prints in decimal and a
        // null string prints "null": ("id=", 7, ";") gives "id=7;".
        return a + b + c;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatWithInt(String a, int b, String c) {
        return a + b + c;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String joinText(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinMessage(String a, String b, String c) {
        return a + b + c;
    }

    public static String surround(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    public static String surroundInt(String prefix, int middle, String suffix) {
        return prefix + middle + suffix;
    }

    /** A builder holding the five parts in order, for the caller to append more. */
    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        // new StringBuilder(a) throws NullPointerException when a is null, whereas append writes
        // "null".
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /** A builder holding prefix, value, suffix, for the caller to append more. */
    public static StringBuilder builderAround(long value, String prefix, String suffix) {
        // The long is appended in decimal: (42, "[", "]") gives a builder holding "[42]".
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildMessage(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String appendAndBuild(StringBuilder sb, String value, String suffix) {
        // This method and appendValue change the caller's builder in place before returning its
        // text, so the builder keeps the added parts.
        return sb.append(value).append(suffix).toString();
    }

    public static String appendValue(StringBuilder sb, String value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    // ---- hash steps: (acc + hash of value) * multiplier ----

    public static int hashString(String value, int acc, int multiplier) {
        // A null value counts as 0, and the int arithmetic wraps silently on overflow rather than
        // failing.
        return (acc + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int hashInt(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int hashBoolean(int acc, int multiplier, boolean value) {
        // Boolean.hashCode is 1231 for true and 1237 for false, so hashBoolean(155, 31, true) is
        // (155 + 1231) * 31 = 42966.
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    public static int combineHash(String value, int acc, int multiplier) {
        return hashString(value, acc, multiplier);
    }

    public static int addString(String value, int acc, int multiplier) {
        return hashString(value, acc, multiplier);
    }

    public static int addInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int addBoolean(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    public static int mixStringHash(String value, int acc, int multiplier) {
        return hashString(value, acc, multiplier);
    }

    public static int mixIntHash(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    public static int mixBooleanHash(int acc, int multiplier, boolean value) {
        return hashBoolean(acc, multiplier, value);
    }

    /** A cast that cannot succeed: throws the ClassCastException for the value. */
    public static void failCast(Object value) {
        // The message names the runtime class, or reads "null"; the method never returns normally.
        throw new ClassCastException(value == null ? "null" : value.getClass().getName());
    }

    // ---- text views ----

    public static TextView newTextView(Context context, CharSequence text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }

    public static TextView buildDetailView(Context context, CharSequence text) {
        return newTextView(context, text);
    }

    public static TextView createBadge(Context context, CharSequence text) {
        return newTextView(context, text);
    }

    /** Sets the text and a text size read from the dimension resource, in the given unit. */
    public static void setTextAndSize(TextView textView, CharSequence text, String resourcesName, int dimenId, int unit) {
        textView.setText(text);
        Resources resources = textView.getResources();
        // If getResources() returned null, this throws a NullPointerException naming
        // resourcesName; the text has already been set by then.
        Intrinsics.checkNotNullExpressionValue(resources, resourcesName);
        // getDimension returns pixels already scaled by density, and setTextSize reads that number
        // in the given unit. With COMPLEX_UNIT_SP, a 16dp dimen on a density-2 screen becomes
        // 32sp.
        textView.setTextSize(unit, resources.getDimension(dimenId));
    }

    public static void applyTextStyle(TextView textView, CharSequence text, String resourcesName, int dimenId, int unit) {
        setTextAndSize(textView, text, resourcesName, dimenId, unit);
    }

    // ---- logging: prefix + detail under tag ----

    public static void report(String prefix, String detail, String tag) {
        // The four report and log variants log at error level and the two after them at warn, each
        // with prefix + detail and no throwable.
        Log.e(tag, prefix + detail);
    }

    public static void reportError(String prefix, String detail, String tag) {
        Log.e(tag, prefix + detail);
    }

    public static void logError(String prefix, String detail, String tag) {
        Log.e(tag, prefix + detail);
    }

    public static void logFailure(String prefix, String detail, String tag) {
        Log.e(tag, prefix + detail);
    }

    public static void warn(String prefix, String detail, String tag) {
        Log.w(tag, prefix + detail);
    }

    public static void logJoined(String prefix, String detail, String tag) {
        Log.w(tag, prefix + detail);
    }
}
