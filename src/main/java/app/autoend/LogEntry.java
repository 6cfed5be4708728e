/*
 * Immutable value record for one log line: a timestamp, an int level, a tag, the message text, a
 * sequence number and an optional map of extras. Equality, hashing and the printed form all cover
 * the same six fields, so two entries with identical content compare equal and fall in the same
 * hash bucket.
 */
package app.autoend;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class LogEntry {
    public final Map extra;
    public final int level;
    public final String msg;
    public final long seq;
    public final String tag;
    public final long ts;

    /**
     * Only msg is checked here; tag and extra may be null, and both equals and hashCode handle
     * that.
     */
    public LogEntry(long ts, int level, String tag, String msg, long seq, Map extra) {
        if (msg == null) {
            throw new NullPointerException("msg");
        }
        this.ts = ts;
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.seq = seq;
        this.extra = extra;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogEntry)) {
            return false;
        }
        LogEntry other = (LogEntry) obj;
        if (!(this.ts == other.ts && this.level == other.level && Intrinsics.areEqual(this.tag, other.tag) && Intrinsics.areEqual(this.msg, other.msg) && this.seq == other.seq && Intrinsics.areEqual(this.extra, other.extra))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Fields are combined in declaration order with multiplier 31 through the ErrorReporter
        // helpers, and a null extra adds 0; for example ts=5 starts the running value at 5 * 31 =
        // 155.
        int result = Long.hashCode(this.ts) * 31;
        result = ErrorReporter.hashInt(this.level, result, 31);
        result = ErrorReporter.hashString(this.tag, result, 31);
        result = ErrorReporter.hashString(this.msg, result, 31);
        result = (Long.hashCode(this.seq) + result) * 31;
        Map map = this.extra;
        return result + (map == null ? 0 : map.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("LogEntry(ts=");
        sb.append(this.ts);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", msg=");
        sb.append(this.msg);
        sb.append(", seq=");
        sb.append(this.seq);
        sb.append(", extra=");
        sb.append(this.extra);
        sb.append(")");
        return sb.toString();
    }
}
