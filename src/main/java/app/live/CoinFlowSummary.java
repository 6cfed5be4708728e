/*
 * Holds three int totals with value equality over all three; nothing here computes one total from
 * another.
 */
package app.live;

import app.util.ErrorReporter;

public final class CoinFlowSummary {
    public final int consume7d;
    public final int recharge7d;
    /**
     * net7d is taken as given, so (10, 30, 0) is kept as is; no check ties it to the other two
     * values.
     */
    public final int net7d;

    public CoinFlowSummary(int consume7d, int recharge7d, int net7d) {
        this.consume7d = consume7d;
        this.recharge7d = recharge7d;
        this.net7d = net7d;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoinFlowSummary)) {
            return false;
        }
        CoinFlowSummary coinFlowSummary = (CoinFlowSummary) other;
        if (this.consume7d != coinFlowSummary.consume7d) {
            return false;
        }
        if (this.recharge7d != coinFlowSummary.recharge7d) {
            return false;
        }
        return this.net7d == coinFlowSummary.net7d;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so net7d is added unchanged to the folded
        // hash of the first two fields.
        return Integer.hashCode(this.net7d) + ErrorReporter.addInt(this.recharge7d, Integer.hashCode(this.consume7d) * 31, 31);
    }

    public final String toString() {
        return "CoinFlowSummary(consume7d=" + this.consume7d + ", recharge7d=" + this.recharge7d + ", net7d=" + this.net7d + ")";
    }
}
