/*
 * Keeps the app's trace log. Every logging entry point funnels into writeEntry, which formats one
 * timestamped line, appends it to trace.log inside the directory held in logFile, and stores a
 * LogEntry in a list of the latest 400. Until logFile is set, writeEntry returns at once and
 * records nothing, either on disk or in memory. Appends and trims are serialized on the AppLog
 * class lock, and the recent list and the shared date format each use their own monitor. Once the
 * file passes 512 KiB it is rewritten to about its last 256 KiB, starting at a line boundary.
 */
package app.autoend;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;
import java.io.ByteArrayOutputStream;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AppLog {
    private static final String LOG_FILE_NAME = "trace.log";
    /**
     * Crossing this size triggers trimLogFile after an append. A trim keeps only the last 262144
     * bytes, which is half this limit, so the next trim comes only after about another 256 KiB of
     * writes.
     */
    private static final long MAX_LOG_BYTE_SIZE = 524288;
    private static final int MAX_RECENT_ENTRIES = 400;
    /**
     * Holds a directory, not the log file itself: trace.log is created inside it. writeEntry reads
     * this field once into a local, so a value changed mid-call does not affect that call.
     */
    public static volatile File logFile;
    public static final ArrayDeque recentEntries = new ArrayDeque<>();
    /**
     * Incremented once for each entry that gets past the logFile check, so entries carry strictly
     * increasing numbers even when they come from several threads within the same millisecond.
     */
    public static final AtomicLong sequence = new AtomicLong(0L);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public static final void logError(String tag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "msg");
        // A throwable adds its simple class name and message. For example, "load failed" with an
        // IOException whose message is "timeout" becomes "load failed | IOException: timeout".
        writeEntry(3, tag, throwable != null ? message + " | " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage() : message, null, 24);
    }

    public static final void logInfo(String tag, String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        writeEntry(1, tag, message, null, 24);
    }

    public static final void logInfoWithExtra(String tag, String message, Map extra) {
        Intrinsics.checkNotNullParameter(message, "msg");
        // This is the only shown entry point that passes flags without bit 16, so it is the only
        // one whose extra map reaches the file line and the stored entry.
        writeEntry(1, tag, message, extra, 8);
    }

    public static final void logDebug(String tag, String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        logInfo(tag, message);
        try {
            Log.d(tag, message);
        } catch (Throwable __error) {
        }
    }

    /**
     * Writes an info-level entry to the trace file and the recent list only; callers that also
     * want logcat call Log.d themselves.
     */
    public static final void write(String tag, String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        writeEntry(1, tag, message, null, 24);
    }

    public static void logOverlayError(String message) {
        logError("OverlayService", message, null);
    }

    public static String sanitizeUrl(String str) {
        if (str == null || StringsKt.isBlank(str)) {
            return "(空)";
        }
        // Drops the query, then the fragment, and caps what is left at 100 characters plus an
        // ellipsis. For example, "host/path?k=v#top" becomes "host/path".
        String beforeQuery = StringsKt.substringBefore(str, '?', str);
        String beforeFragment = StringsKt.substringBefore(beforeQuery, '#', beforeQuery);
        if (beforeFragment.length() <= 100) {
            return beforeFragment;
        }
        return StringsKt.take(beforeFragment, 100) + "…";
    }

    public static final void logWarn(String tag, String message) {
        Intrinsics.checkNotNullParameter(message, "msg");
        writeEntry(2, tag, message, null, 24);
    }

    public static void writeEntry(int level, String tag, String message, Map extra, int flags) {
        String str;
        // Bit 8 puts the entry into recentEntries, and bit 16 discards extra. Every shown caller
        // sets bit 8, and all callers except logInfoWithExtra also set bit 16.
        boolean addToRecent = (flags & 8) != 0;
        Map localExtra;
        if ((flags & 16) != 0) {
            localExtra = null;
        } else {
            localExtra = extra;
        }
        File currentLogFile = logFile;
        if (currentLogFile == null) {
            return;
        }
        if (localExtra == null || localExtra.isEmpty()) {
            str = "";
        } else {
            str = " | extra=".concat(CollectionsKt.joinToString(localExtra.entrySet(), ",", "", "", -1, "...", DebugFormatter.MAP_ENTRY_ALT));
        }
        String levelText = "DIWE";
        // Levels 0 to 3 map to D, I, W and E. Any level outside that range is printed as I.
        char levelChar = level >= 0 && level <= StringsKt.getLastIndex(levelText) ? levelText.charAt(level) : 'I';
        String timeText;
        synchronized (timeFormat) {
            timeText = timeFormat.format(new Date());
        }
        // The line has the shape "<time> <level> <tag> | <message>". When extra is non-empty, " |
        // extra=" and the comma-joined entries follow.
        String lineText = timeText + " " + levelChar + " " + tag + " | " + message + str + "\n";
        LogEntry entry = new LogEntry(System.currentTimeMillis(), level, tag, message, sequence.incrementAndGet(), localExtra);
        try {
            // One lock covers the append, the size check and the trim, so one thread's write
            // cannot interleave with another thread's rewrite of the file.
            synchronized (AppLog.class) {
            File logFileFile = new File(currentLogFile, LOG_FILE_NAME);
            byte[] appendBytes = lineText.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(appendBytes, "getBytes(...)");
            FileOutputStream fileStream = new FileOutputStream(logFileFile, true);
            try {
                fileStream.write(appendBytes);
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(fileStream, writeError);
                throw writeError;
            }
            CloseableKt.closeFinally(fileStream, null);
            if (logFileFile.length() > MAX_LOG_BYTE_SIZE) {
                trimLogFile(logFileFile);
            }
            }
        } catch (Throwable __error) {
            // write failures are ignored
        }
        if (addToRecent) {
            ArrayDeque recentList = recentEntries;
            synchronized (recentList) {
                recentList.addLast(entry);
                while (recentList.size() > MAX_RECENT_ENTRIES) {
                    recentList.removeFirst();
                }
            }
        }
    }

    public static void trimLogFile(File file) throws IOException {
        // Reads the whole file into memory, and still works if the file shrank or grew between
        // length() and the end of the read.
        FileInputStream stream = new FileInputStream(file);
        byte[] bytes;
        try {
            long length = file.length();
            if (length > 2147483647L) {
                throw new OutOfMemoryError("File " + file + " is too big (" + length + " bytes) to fit in memory.");
            }
            int size = (int) length;
            bytes = new byte[size];
            int remaining = size;
            int offset = 0;
            while (remaining > 0) {
                int read = stream.read(bytes, offset, remaining);
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            if (remaining > 0) {
                bytes = Arrays.copyOf(bytes, offset);
            } else {
                int extraByte = stream.read();
                if (extraByte != -1) {
                    // the file grew while reading: collect the rest and append it
                    ByteArrayOutputStream overflow = new ByteArrayOutputStream(8193);
                    overflow.write(extraByte);
                    ByteStreamsKt.copyTo(stream, overflow, 8192);
                    int total = overflow.size() + size;
                    if (total < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] overflowBytes = overflow.toByteArray();
                    bytes = Arrays.copyOf(bytes, total);
                    ArraysKt.copyInto(overflowBytes, bytes, size, 0, overflow.size());
                }
            }
        } catch (Throwable readError) {
            CloseableKt.closeFinally(stream, readError);
            throw readError;
        }
        CloseableKt.closeFinally(stream, null);
        int bytesLength = bytes.length;
        // Keeps only the last 256 KiB. For example, a 600000-byte file gives a tailStart of
        // 337856.
        int tailStart = bytesLength - 262144;
        if (tailStart < 0) {
            tailStart = 0;
        }
        byte[] tail = ArraysKt.copyOfRange(bytes, tailStart, bytes.length);
        int newlineIndex = 0;
        // Skips up to and including the first newline in the tail, so the file starts on a line
        // boundary. If the tail already starts at a line start, its whole first line goes too. If
        // the tail has no newline, it is kept whole.
        for (int i = 0; i < tail.length; i++) {
            if (tail[i] == 10) {
                newlineIndex = i + 1;
                break;
            }
        }
        FilesKt.writeBytes(file, ArraysKt.copyOfRange(tail, newlineIndex, tail.length));
    }
}
