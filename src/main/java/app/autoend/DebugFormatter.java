/*
 * Provides one-argument formatting functions, one per constant, that other code passes to
 * joinToString as the transform. Examples are the MD5 hex string in AppUpdater and the device
 * lists in AudioRouteCallback. The constants differ only in kind, which invoke switches on to pick
 * the format.
 */
package app.autoend;

import android.media.AudioDeviceInfo;

import app.account.SessionHelper;

import java.util.Arrays;
import java.util.Map;

/** 各種の値を文字列に整形する内部関数オブジェクト。 */
public final class DebugFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final DebugFormatter HEX_BYTE = new DebugFormatter(1, 0);
    public static final DebugFormatter ADDED_DEVICE_LIST = new DebugFormatter(1, 1);
    public static final DebugFormatter ADDED_DEVICE_INFO = new DebugFormatter(1, 2);
    public static final DebugFormatter REMOVED_DEVICE_INFO = new DebugFormatter(1, 3);
    public static final DebugFormatter STACK_FRAME = new DebugFormatter(1, 4);
    public static final DebugFormatter MAP_ENTRY = new DebugFormatter(1, 5);
    public static final DebugFormatter MAP_ENTRY_ALT = new DebugFormatter(1, 6);
    public static final DebugFormatter HEX_BYTE_ALT = new DebugFormatter(1, 7);

    /**
     * Selects the format in invoke; any value without its own case, 7 included, takes the default
     * hex branch.
     */
    public final int kind;

    /**
     * arity is passed on to Lambda, and every constant uses 1 to match Function1.
     */
    public DebugFormatter(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // The argument is narrowed to a byte and printed as two lowercase hex digits, with
                // a negative byte shown unsigned, e.g. 10 gives 0a and -1 gives ff.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 1:
                // Kinds 1 to 3 all return SessionHelper.describeAudioDevice for the device; only
                // the log line that uses them differs.
                AudioDeviceInfo listedDevice = (AudioDeviceInfo) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listedDevice, "it");
                return SessionHelper.describeAudioDevice(listedDevice);
            case 2:
                AudioDeviceInfo addedDevice = (AudioDeviceInfo) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addedDevice, "it");
                return SessionHelper.describeAudioDevice(addedDevice);
            case 3:
                AudioDeviceInfo removedDevice = (AudioDeviceInfo) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(removedDevice, "it");
                return SessionHelper.describeAudioDevice(removedDevice);
            case 4:
                StackTraceElement stackTraceElement = (StackTraceElement) obj;
                // Formats a stack frame as class.method(file:line), e.g. a.B.run(B.java:12); a
                // missing file name prints as null.
                return stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")";
            case 5:
                Map.Entry entry = (Map.Entry) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "it");
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Key and value are joined with '=' through string conversion, so a null key or
                // value prints as null.
                return key + "=" + value;
            case 6:
                Map.Entry altEntry = (Map.Entry) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(altEntry, "it");
                Object altKey = altEntry.getKey();
                Object altValue = altEntry.getValue();
                return altKey + "=" + altValue;
            default:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
        }
    }
}
