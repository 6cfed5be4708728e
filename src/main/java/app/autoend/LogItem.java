/*
 * Immutable value record for a group of log lines: the first and last timestamps seen, how many
 * lines were counted, a string level, a tag, a message and optional extras. equals, hashCode and
 * toString each cover all seven fields, so two items built from the same values can stand in for
 * each other as map keys or set members.
 */
package app.autoend;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class LogItem {
    public final int count;
    public final Map extra;
    public final long firstTs;
    public final String level;
    public final long lastTs;
    public final String msg;

    /**
     * level is the only argument rejected when null; tag, msg and extra may be null and are
     * compared null-safely.
     */
    public LogItem(long firstTs, long lastTs, int count, String level, String tag, String msg, Map extra) {
        if (level == null) {
            throw new NullPointerException("level");
        }
        this.firstTs = firstTs;
        this.lastTs = lastTs;
        this.count = count;
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.extra = extra;
    }

    /**
     * Declared after the constructor but still assigned there, as every final field must be.
     */
    public final String tag;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogItem)) {
            return false;
        }
        LogItem other = (LogItem) obj;
        if (!(this.firstTs == other.firstTs && this.lastTs == other.lastTs && this.count == other.count && Intrinsics.areEqual(this.level, other.level) && Intrinsics.areEqual(this.tag, other.tag) && Intrinsics.areEqual(this.msg, other.msg) && Intrinsics.areEqual(this.extra, other.extra))) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = Long.hashCode(this.firstTs) * 31;
        result = (Long.hashCode(this.lastTs) + result) * 31;
        result = ErrorReporter.hashInt(this.count, result, 31);
        result = ErrorReporter.hashString(this.level, result, 31);
        result = ErrorReporter.hashString(this.tag, result, 31);
        result = ErrorReporter.hashString(this.msg, result, 31);
        Map map = this.extra;
        return result + (map == null ? 0 : map.hashCode());
    }

    public String toString() {
        // The printed form is labelled Item and shows count as n, so log text will not match the
        // class or field names.
        StringBuilder sb = new StringBuilder("Item(firstTs=");
        sb.append(this.firstTs);
        sb.append(", lastTs=");
        sb.append(this.lastTs);
        sb.append(", n=");
        sb.append(this.count);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", msg=");
        sb.append(this.msg);
        sb.append(", extra=");
        sb.append(this.extra);
        sb.append(")");
        return sb.toString();
    }
}
