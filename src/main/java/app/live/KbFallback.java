/*
 * Holds two string lists, a flag and two int limits, and rejects null lists at construction;
 * equals, hashCode and toString cover all five fields in declaration order.
 */
package app.live;

import java.util.List;
import app.util.ErrorReporter;

public final class KbFallback {
    public final List<String> items;
    public final boolean custom;
    public final List<String> defaults;
    /**
     * maxLength and maxCount are only stored; nothing here trims items to them.
     */
    public final int maxLength;
    public final int maxCount;

    public KbFallback(List<String> items, boolean custom, List<String> defaults, int maxLength, int maxCount) {
        // checkNotNullParameter throws before any field is assigned if items or defaults is null.
        // Both lists are therefore always non-null afterwards, and hashCode can call their
        // hashCode() directly.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defaults, "defaults");
        this.items = items;
        this.custom = custom;
        this.defaults = defaults;
        this.maxLength = maxLength;
        this.maxCount = maxCount;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KbFallback)) {
            return false;
        }
        KbFallback kbFallback = (KbFallback) other;
        // List equality is element-wise and ordered, so items ["a","b"] and ["b","a"] make two
        // fallbacks unequal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.items, kbFallback.items)) {
            return false;
        }
        if (this.custom != kbFallback.custom) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.defaults, kbFallback.defaults)) {
            return false;
        }
        if (this.maxLength != kbFallback.maxLength) {
            return false;
        }
        return this.maxCount == kbFallback.maxCount;
    }

    public final int hashCode() {
        return Integer.hashCode(this.maxCount) + ErrorReporter.addInt(this.maxLength, (this.defaults.hashCode() + ErrorReporter.addBoolean(this.items.hashCode() * 31, 31, this.custom)) * 31, 31);
    }

    public final String toString() {
        return "KbFallback(items=" + this.items + ", custom=" + this.custom + ", defaults=" + this.defaults + ", maxLength=" + this.maxLength + ", maxCount=" + this.maxCount + ")";
    }
}
