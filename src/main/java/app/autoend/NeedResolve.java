/*
 * Parse result for input holding a link that must still be followed to reach the room. target is
 * the extracted link and original is the raw text as typed.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;

public final class NeedResolve extends RoomInput {
    public final String target;
    public final String original;

    public NeedResolve(String target, String original) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(original, "original");
        this.target = target;
        this.original = original;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NeedResolve)) return false;
        NeedResolve other = (NeedResolve) o;
        if (!Intrinsics.areEqual(this.target, other.target)) return false;
        return Intrinsics.areEqual(this.original, other.original);
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, which matches equals comparing target
        // and original.
        return (this.target.hashCode() * 31) + this.original.hashCode();
    }

    @Override
    public String toString() {
        return "NeedResolve(target=" + this.target + ", original=" + this.original + ")";
    }
}
