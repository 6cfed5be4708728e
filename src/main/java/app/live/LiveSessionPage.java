/*
 * Holds a raw list with a count and three monthly int totals, with equality and hashing over all
 * five values.
 */
package app.live;

import java.util.List;
import app.util.ErrorReporter;

public final class LiveSessionPage {
    /**
     * The list is raw and unchecked; equals uses the list's own equals, which for java.util lists
     * is element-wise and ordered.
     */
    public final List list;
    /**
     * total is stored as passed and is not checked against list.size(), so a page of 20 items may
     * carry total 135.
     */
    public final int total;
    public final int monthDurationMinutes;
    public final int monthCoins;
    public final int monthSessions;

    public LiveSessionPage(List list, int total, int monthDurationMinutes, int monthCoins, int monthSessions) {
        this.list = list;
        this.total = total;
        this.monthDurationMinutes = monthDurationMinutes;
        this.monthCoins = monthCoins;
        this.monthSessions = monthSessions;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveSessionPage)) {
            return false;
        }
        LiveSessionPage liveSessionPage = (LiveSessionPage) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.list, liveSessionPage.list)) {
            return false;
        }
        if (this.total != liveSessionPage.total) {
            return false;
        }
        if (this.monthDurationMinutes != liveSessionPage.monthDurationMinutes) {
            return false;
        }
        if (this.monthCoins != liveSessionPage.monthCoins) {
            return false;
        }
        return this.monthSessions == liveSessionPage.monthSessions;
    }

    public final int hashCode() {
        // list.hashCode() is called directly, so hashing needs a non-null list; the three monthly
        // ints are folded in after total, and monthSessions is added last unchanged.
        return Integer.hashCode(this.monthSessions) + ErrorReporter.addInt(this.monthCoins, ErrorReporter.addInt(this.monthDurationMinutes, ErrorReporter.addInt(this.total, this.list.hashCode() * 31, 31), 31), 31);
    }

    public final String toString() {
        return "LiveSessionPage(list=" + this.list + ", total=" + this.total + ", monthDurationMinutes=" + this.monthDurationMinutes + ", monthCoins=" + this.monthCoins + ", monthSessions=" + this.monthSessions + ")";
    }
}
