/*
 * Parse result for unusable input. From parseInput, reason is empty for blank input, or otherwise
 * holds up to 40 characters of the cleaned text. Equality depends only on reason.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;

public final class Rejected extends RoomInput {
    public final String reason;

    public Rejected(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Rejected)) return false;
        Rejected rejected = (Rejected) other;
        return Intrinsics.areEqual(this.reason, rejected.reason);
    }

    @Override
    public int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public String toString() {
        return "Rejected(reason=" + this.reason + ")";
    }
}
