/*
 * Holds one session record: a numeric id, a session string, start and stop time strings, three int
 * figures and an end reason, with value equality over all eight fields in declaration order.
 */
package app.live;

import app.util.ErrorReporter;

public final class LiveSessionItem {
    public final long id;
    public final String sessionId;
    /**
     * Start and stop times are kept as strings and never parsed, so equals compares them as text,
     * and the same instant written in two formats makes two items unequal.
     */
    public final String startedAt;
    public final String stoppedAt;
    public final int durationMinutes;
    public final int coinsUsed;
    /**
     * durationMinutes, coinsUsed and pricePerHour are stored independently, so an item of 90
     * minutes at 60 per hour with coinsUsed 0 is accepted as given.
     */
    public final int pricePerHour;
    public final String endReason;

    public LiveSessionItem(long id, String sessionId, String startedAt, String stoppedAt, int durationMinutes, int coinsUsed, int pricePerHour, String endReason) {
        this.id = id;
        this.sessionId = sessionId;
        this.startedAt = startedAt;
        this.stoppedAt = stoppedAt;
        this.durationMinutes = durationMinutes;
        this.coinsUsed = coinsUsed;
        this.pricePerHour = pricePerHour;
        this.endReason = endReason;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveSessionItem)) {
            return false;
        }
        LiveSessionItem liveSessionItem = (LiveSessionItem) other;
        // Fields are compared in declaration order and the first mismatch returns false; strings
        // go through Intrinsics.areEqual, so null matches null.
        if (this.id != liveSessionItem.id) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sessionId, liveSessionItem.sessionId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.startedAt, liveSessionItem.startedAt)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.stoppedAt, liveSessionItem.stoppedAt)) {
            return false;
        }
        if (this.durationMinutes != liveSessionItem.durationMinutes) {
            return false;
        }
        if (this.coinsUsed != liveSessionItem.coinsUsed) {
            return false;
        }
        if (this.pricePerHour != liveSessionItem.pricePerHour) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.endReason, liveSessionItem.endReason)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is seeded with Long.hashCode(id) * 31 and folded field by field.
        // endReason.hashCode() is called directly, so endReason must be non-null for hashing.
        return this.endReason.hashCode() + ErrorReporter.addInt(this.pricePerHour, ErrorReporter.addInt(this.coinsUsed, ErrorReporter.addInt(this.durationMinutes, ErrorReporter.addString(this.stoppedAt, ErrorReporter.addString(this.startedAt, ErrorReporter.addString(this.sessionId, Long.hashCode(this.id) * 31, 31), 31), 31), 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("LiveSessionItem(id=");
        sb.append(this.id);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", startedAt=");
        sb.append(this.startedAt);
        sb.append(", stoppedAt=");
        sb.append(this.stoppedAt);
        sb.append(", durationMinutes=");
        sb.append(this.durationMinutes);
        sb.append(", coinsUsed=");
        sb.append(this.coinsUsed);
        sb.append(", pricePerHour=");
        sb.append(this.pricePerHour);
        sb.append(", endReason=");
        return ErrorReporter.appendAndBuild(sb, this.endReason, ")");
    }
}
