/*
 * Holds a raw package list, a self-pay flag and two strings, with value equality, hashing and text
 * over all four in declaration order.
 */
package app.live;

import java.util.ArrayList;
import java.util.List;
import app.util.ErrorReporter;

public final class RechargeGate {
    public final List packages;
    public final boolean selfPay;
    public final String reason;
    public final String channelName;

    /**
     * The constructor demands an ArrayList although the field is typed List, and it runs no null
     * checks.
     */
    public RechargeGate(ArrayList packages, boolean selfPay, String reason, String channelName) {
        this.packages = packages;
        this.selfPay = selfPay;
        this.reason = reason;
        this.channelName = channelName;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RechargeGate)) {
            return false;
        }
        RechargeGate rechargeGate = (RechargeGate) other;
        // Packages compare through List.equals, so the same packages in another order make two
        // gates unequal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.packages, rechargeGate.packages)) {
            return false;
        }
        if (this.selfPay != rechargeGate.selfPay) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.reason, rechargeGate.reason)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.channelName, rechargeGate.channelName)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // packages.hashCode() and channelName.hashCode() are called directly, so hashing needs
        // both to be non-null; selfPay goes to addBoolean and reason to addString.
        return this.channelName.hashCode() + ErrorReporter.addString(this.reason, ErrorReporter.addBoolean(this.packages.hashCode() * 31, 31, this.selfPay), 31);
    }

    public final String toString() {
        return "RechargeGate(packages=" + this.packages + ", selfPay=" + this.selfPay + ", reason=" + this.reason + ", channelName=" + this.channelName + ")";
    }
}
