/*
 * Holds two kinds of code: static helpers that other code calls directly, and one instance object
 * whose int `type` selects how it acts as a view-model factory, a profile-install result listener
 * and a menu callback. The byte and URL helpers cover four jobs: a sorted-table lookup for
 * dot-joined labels, ALPN protocol encoding, okio `ByteString` conversions, and host or path
 * parsing. That parsing feeds a rule lookup over the `OutputSink` entries. An editing helper
 * deletes around a collapsed cursor and widens the range to whole emoji spans. `toAlpnBytes`
 * builds on `toProtocolNames`, and `findCookie` calls `parseHost` for each candidate rule; nothing
 * else here keeps state between calls.
 */
package app.support;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.fragment.app.FragmentManagerViewModels;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.autoend.OutputSink;
import app.overlay.task.PanelController;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import loaders.LoaderStateModel;

import okhttp3.Protocol;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.ByteString;

public class CompatUtils implements ViewModelProvider.Factory, PanelController, MenuPresenter.Callback {
    /**
     * Read by `create`, `onResultReceived` and `onProfileCompressed`. With 5, `create` returns a
     * `LoaderStateModel`; with 6, both profile callbacks stay silent.
     */
    public final int type;
    public static CompatUtils instance;

    public CompatUtils(int i) {
        this.type = i;
    }

    /**
     * Binary search over newline-separated, sorted entries in {@code binaryTrieBytes}
     * for the entry matching the dot-joined labels starting at {@code labelIndex}.
     */
    public static final String searchSortedTable(byte[] binaryTrieBytes, byte[][] labels, int labelIndex) {
        byte[] wildcardLabel = {(byte) '*'};
        int size = binaryTrieBytes.length;
        int low = 0;
        // Binary search over the byte range [low, size). Each round backs up from the midpoint to
        // the start of its line, compares that entry, then moves low past the line or size down to
        // the line's leading newline. Every entry, including the last, must end in byte 10, or the
        // forward scan runs off the array.
        while (low < size) {
            int lineEnd;
            // Walk back to the newline that precedes the midpoint entry.
            for (lineEnd = (low + size) / 2; lineEnd > -1 && binaryTrieBytes[lineEnd] != 10; lineEnd--) {}
            // When the midpoint falls inside the first entry, the backward walk stops at -1, so
            // entryStart becomes 0.
            int entryStart = lineEnd + 1;
            int offset = 1;
            int entryEnd;
            // Entries are assumed to be at least one byte long, so the scan for the terminating
            // newline starts one byte past entryStart.
            while (true) {
                entryEnd = entryStart + offset;
                if (binaryTrieBytes[entryEnd] == 10) {
                    break;
                }
                offset++;
            }
            int entryLength = entryEnd - entryStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int entryByteIndex = 0;
            int compareResult;
            // Compares the query as if its labels were joined with '.', injecting byte 46 between
            // labels rather than building the joined string; labels {"co","uk"} compare as
            // "co.uk".
            while (true) {
                int labelValue;
                if (expectDot) {
                    labelValue = 46;
                    expectDot = false;
                } else {
                    byte labelByte = labels[currentLabel][labelByteIndex];
                    byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                    labelValue = labelByte & 0xff;
                }
                byte entryByte = binaryTrieBytes[entryStart + entryByteIndex];
                byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                // Both sides are masked to 0..255, so bytes above 0x7F sort after ASCII, matching
                // a byte-ordered table.
                compareResult = labelValue - (entryByte & 0xff);
                if (compareResult != 0) {
                    break;
                }
                entryByteIndex++;
                labelByteIndex++;
                // The loop also ends when the last label runs out; in both that case and this one
                // compareResult is 0, and the remaining lengths decide the outcome.
                if (entryByteIndex == entryLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                expectDot = true;
                // Set to -1 because the increment after the injected dot brings it to 0, the new
                // label's first byte.
                labelByteIndex = -1;
            }
            // A positive result means the query sorts after this entry, so the search moves to the
            // upper half; a negative one falls through to `size = lineEnd`.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = entryEnd + 1;
                    continue;
                }
                // Equal prefix: the bytes left in the current label and all later labels are
                // compared with the bytes left in the entry. For query {"co","uk"} against entry
                // "co", entryBytesLeft is 0 and labelBytesLeft is 0 + 2 = 2. The query is longer,
                // so the search moves up; only equal counts return.
                int entryBytesLeft = entryLength - entryByteIndex;
                int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
                int labelCount = labels.length;
                for (int next = currentLabel + 1; next < labelCount; next++) {
                    labelBytesLeft += labels[next].length;
                }
                if (labelBytesLeft >= entryBytesLeft) {
                    if (labelBytesLeft <= entryBytesLeft) {
                        Charset charset = StandardCharsets.UTF_8;
                        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                        // Returns the matching table entry decoded as UTF-8.
                        return new String(binaryTrieBytes, entryStart, entryLength, charset);
                    }
                    low = entryEnd + 1;
                    continue;
                }
            }
            size = lineEnd;
        }
        // Reached when no entry matches exactly, including an empty table.
        return null;
    }

    /**
     * Drops HTTP_1_0 and maps each remaining element to its `toString` name, keeping input order.
     * Every element must be a `Protocol`, or the cast throws `ClassCastException`.
     */
    public static ArrayList toProtocolNames(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        ArrayList vec = new ArrayList();
        for (Object item : protocols) {
            Protocol protocol = (Protocol) item;
            if (protocol != Protocol.HTTP_1_0) {
                vec.add(item);
            }
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(vec, 10));
        Iterator iterator = vec.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((Protocol) iterator.next()).toString());
        }
        return arrayList;
    }

    /**
     * Produces the ALPN wire list: each name is preceded by one length byte, so [HTTP_1_1, HTTP_2]
     * becomes 0x08 "http/1.1" 0x02 "h2".
     */
    public static byte[] toAlpnBytes(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Buffer buffer = new Buffer();
        for (String name : (ArrayList<String>) toProtocolNames(protocols)) {
            // The prefix is the name's char count, so it matches the UTF-8 bytes written next only
            // for ASCII names under 256 characters.
            buffer.writeByte(name.length());
            buffer.writeUtf8(name);
        }
        return buffer.readByteArray();
    }

    /**
     * Reads two characters per byte, high nibble first, so "0aff" gives {0x0a, 0xff}. An
     * odd-length string throws `IllegalArgumentException` quoting the input.
     */
    public static ByteString decodeHex(String str) {
        if (str.length() % 2 == 0) {
            byte[] data = new byte[(str.length() / 2)];
            for (int index = 0; index < data.length; index++) {
                int charIndex = index * 2;
                int high = Util.parseHexDigit(str.charAt(charIndex)) << 4;
                data[index] = (byte) (Util.parseHexDigit(str.charAt(charIndex + 1)) + high);
            }
            return new ByteString(data);
        }
        StringBuilder sb = new StringBuilder("Unexpected hex string: ");
        sb.append(str);
        throw new IllegalArgumentException(sb.toString().toString());
    }

    /**
     * Wraps a fresh copy of the whole array, so later writes to `data` do not change the result;
     * the offset check (0, full length) cannot fail.
     */
    public static ByteString toByteString(byte[] data) {
        byte[] data2 = data;
        ByteString empty = ByteString.EMPTY;
        int length = data2.length;
        Util.checkOffsetAndCount(data2.length, 0, length);
        return new ByteString(ArraysKt.copyOfRange(data2, 0, length));
    }

    /**
     * Encodes `str` as UTF-8 and stores `str` as the `ByteString`'s cached text, so a later
     * `utf8()` call returns it without decoding.
     */
    public static ByteString toUtf8ByteString(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        ByteString byteString = new ByteString(bytes);
        byteString.setUtf8$okio(str);
        return byteString;
    }

    public static String parseHost(String url) {
        Object obj;
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            String trimmed = StringsKt.trim((CharSequence) url).toString();
            if (trimmed.length() == 0) {
                return null;
            }
            String afterScheme = StringsKt.substringAfter(trimmed, "://", trimmed);
            String hostAndPort = StringsKt.substringBefore(afterScheme, '/', afterScheme);
            String hostPort = StringsKt.substringBefore(hostAndPort, ':', hostAndPort);
            String lowerCase = hostPort.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            obj = StringsKt.contains((CharSequence) lowerCase, '.', false) ? lowerCase : null;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        return (String) (!(obj instanceof Result.Failure) ? obj : null);
    }

    /**
     * Returns the first `OutputSink` entry, in declaration order, whose `host` equals the URL's
     * parsed host and whose path rule accepts the URL's path, or null if none does. Entries with a
     * null host are never matched.
     */
    public static OutputSink findCookie(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        EnumEntries entries = OutputSink.entries;
        entries.getClass();
        Iterator iterator = entries.iterator();
        rules:
        while (iterator.hasNext()) {
            OutputSink customRule = (OutputSink) iterator.next();
            customRule.getClass();
            String host = customRule.host;
            if (host == null) {
                continue;
            }
            OutputSink.Companion.getClass();
            // Reparsed for each candidate. A URL without a dotted host never matches.
            String parseHost = parseHost(url);
            if (parseHost == null || !parseHost.equals(host)) {
                continue;
            }
            // Path of the url: null when empty or unparsable, "/" when there is none.
            String path = null;
            extractPath: {
                Object result;
                try {
                    String trimmed = StringsKt.trim((CharSequence) url).toString();
                    if (trimmed.length() == 0) {
                        break extractPath;
                    }
                    String rest = StringsKt.substringAfter(trimmed, "://", trimmed);
                    if (!StringsKt.contains((CharSequence) rest, '/', false)) {
                        path = "/";
                        break extractPath;
                    }
                    String afterSlash = StringsKt.substringAfter(rest, '/', rest);
                    String beforeQuery = StringsKt.substringBefore(afterSlash, '?', afterSlash);
                    result = "/".concat(StringsKt.substringBefore(beforeQuery, '#', beforeQuery));
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                if (!(result instanceof Result.Failure)) {
                    path = (String) result;
                }
            }
            // A rule whose `path` is null accepts any URL, even one with no path. A URL whose path
            // is null matches only such rules. Otherwise the path must start with `path`, or with
            // one entry of `paths`, case-sensitively; an empty `paths` list rejects.
            String path2 = customRule.path;
            if (path == null) {
                if (path2 != null) {
                    continue;
                }
            } else if (path2 != null && !StringsKt.startsWith(path, path2, false)) {
                List list = customRule.paths;
                if (list instanceof Collection && list.isEmpty()) {
                    continue;
                }
                Iterator it = list.iterator();
                // When `paths` runs out without a prefix match, `continue rules` moves on to the
                // next entry.
                do {
                    if (!it.hasNext()) {
                        continue rules;
                    }
                } while (!StringsKt.startsWith(path, (String) it.next(), false));
            }
            return customRule;
        }
        return null;
    }

    /**
     * Deletes `before` and `after` units around a collapsed cursor, counting chars, or code points
     * when `inCodePoints` is set. It acts only when that range overlaps an `EmojiSpan`, and then
     * grows the range to cover every overlapping span. It returns true only when it deleted. Null
     * arguments, negative counts, a missing or non-empty selection, an unpaired surrogate or a
     * range with no emoji span give false and leave the text unchanged.
     */
    public static boolean deleteSurroundingGraphemes(InputConnection ic, Editable text, int before, int after, boolean inCodePoints) {
        boolean deleted = false;
        if (text != null && ic != null && before >= 0 && after >= 0) {
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Walk back by code points; -1 marks an unpaired surrogate.
                    int remainingBefore = Math.max(before, 0);
                    int textLength = text.length();
                    if (selectionStart < 0 || textLength < selectionStart || remainingBefore < 0) {
                        selectionStart = -1;
                    } else {
                        boolean waitingForHighSurrogate = false;
                        // With before=1 and the caret after a surrogate pair, the low surrogate
                        // sets the waiting flag and the high one counts the code point, so
                        // selectionStart moves back two chars.
                        while (remainingBefore != 0) {
                            selectionStart--;
                            if (selectionStart < 0) {
                                // At the start of the text the walk clamps to 0, unless it stopped
                                // between the halves of a pair.
                                selectionStart = waitingForHighSurrogate ? -1 : 0;
                                break;
                            }
                            char charAt = text.charAt(selectionStart);
                            if (waitingForHighSurrogate) {
                                if (!Character.isHighSurrogate(charAt)) {
                                    selectionStart = -1;
                                    break;
                                }
                                remainingBefore--;
                                waitingForHighSurrogate = false;
                            } else if (!Character.isSurrogate(charAt)) {
                                remainingBefore--;
                            } else if (Character.isHighSurrogate(charAt)) {
                                selectionStart = -1;
                                break;
                            } else {
                                waitingForHighSurrogate = true;
                            }
                        }
                    }
                    // Walk forward by code points; -1 marks an unpaired surrogate.
                    int remainingAfter = Math.max(after, 0);
                    textLength = text.length();
                    if (selectionEnd < 0 || textLength < selectionEnd || remainingAfter < 0) {
                        end = -1;
                    } else {
                        boolean waitingForLowSurrogate = false;
                        while (true) {
                            // Mirrors the backward walk: a high surrogate then a low one count as
                            // one code point, and the end of the text clamps to its length unless
                            // the walk stopped mid-pair.
                            if (remainingAfter == 0) {
                                end = selectionEnd;
                                break;
                            }
                            if (selectionEnd >= textLength) {
                                end = waitingForLowSurrogate ? -1 : textLength;
                                break;
                            }
                            char charAt2 = text.charAt(selectionEnd);
                            if (waitingForLowSurrogate) {
                                if (!Character.isLowSurrogate(charAt2)) {
                                    end = -1;
                                    break;
                                }
                                remainingAfter--;
                                selectionEnd++;
                                waitingForLowSurrogate = false;
                            } else if (!Character.isSurrogate(charAt2)) {
                                remainingAfter--;
                                selectionEnd++;
                            } else if (Character.isLowSurrogate(charAt2)) {
                                end = -1;
                                break;
                            } else {
                                selectionEnd++;
                                waitingForLowSurrogate = true;
                            }
                        }
                    }
                    if (selectionStart == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // Char mode only clamps to [0, length] and does not check surrogates.
                    selectionStart = Math.max(selectionStart - before, 0);
                    end = Math.min(selectionEnd + after, text.length());
                }
                // With the caret just after a two-char emoji span at [4,6] and before=1, the range
                // [5,6] overlaps the span and widens to [4,6], so the whole emoji is removed.
                EmojiSpan[] spans = text.getSpans(selectionStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    int max = Math.max(selectionStart, 0);
                    int min = Math.min(end, text.length());
                    // Wrapping the delete in a batch edit makes the input method see a single
                    // change.
                    ic.beginBatchEdit();
                    text.delete(max, min);
                    ic.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    /**
     * Null-safe because the literal is the receiver; true only for an exact "Dalvik" value.
     */
    public static boolean isDalvikVm() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    private final void skipProfileCompressed() {}

    private final void skipResult(int code, Serializable serializable) {}

    /**
     * The requested class is ignored: type 5 always yields a `LoaderStateModel`, and every other
     * type yields `FragmentManagerViewModels.create(true)`.
     */
    @Override
    public ViewModel create(Class type) {
        switch (this.type) {
            case 5:
                return new LoaderStateModel();
            default:
                return FragmentManagerViewModels.create(true);
        }
    }

    /**
     * Codes 6 to 8 are logged as errors, and `serializable` must then be a `Throwable` or null for
     * the cast to succeed. Other codes log at debug level; an unlisted code such as 9 logs an
     * empty message.
     */
    @Override
    public void onResultReceived(int code, Serializable serializable) {
        switch (this.type) {
            case 6:
                break;
            default:
                String str = "";
                switch (code) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                if (code == 6 || code == 7 || code == 8) {
                    Log.e("ProfileInstaller", str, (Throwable) serializable);
                    break;
                } else {
                    Log.d("ProfileInstaller", str);
                    break;
                }
        }
    }

    @Override
    public void onProfileCompressed() {
        switch (this.type) {
            case 6:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    /**
     * Flag 64 is `PackageManager.GET_SIGNATURES`; an unknown package throws
     * `NameNotFoundException`.
     */
    public Signature[] getPackageSignatures(PackageManager pm2, String currentPackage) throws PackageManager.NameNotFoundException {
        return pm2.getPackageInfo(currentPackage, 64).signatures;
    }

    /**
     * `obj` must be a `FontsContractCompat.FontInfo`, or the cast throws; the same holds for
     * `isItalic`.
     */
    public int getWeight(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).getWeight();
    }

    public boolean isItalic(Object obj) {
        return ((FontsContractCompat.FontInfo) obj).isItalic();
    }

    /**
     * Rejects every input.
     */
    public boolean matches(CharSequence charSequence) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean z) {
    }

    /**
     * Returning false reports the submenu as not handled.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        return false;
    }
}
