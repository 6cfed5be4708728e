/*
 * Holds five final values, two int amounts and three strings, fixed in the constructor; equals,
 * hashCode and toString each walk them in declaration order.
 */
package app.live;

import app.util.ErrorReporter;

public final class CoinFlowItem {
    public final int changeAmount;
    /**
     * afterAmount is stored as passed and is not derived from changeAmount, so an item built as
     * (-30, 500, ...) is kept exactly so.
     */
    public final int afterAmount;
    public final String desc;
    public final String createTime;
    public final String bizNo;

    public CoinFlowItem(int changeAmount, int afterAmount, String desc, String createTime, String bizNo) {
        this.changeAmount = changeAmount;
        this.afterAmount = afterAmount;
        this.desc = desc;
        this.createTime = createTime;
        this.bizNo = bizNo;
    }

    /**
     * Compares the ints with != and the strings through Intrinsics.areEqual, which treats two
     * nulls as equal, and returns false at the first field that differs.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoinFlowItem)) {
            return false;
        }
        CoinFlowItem coinFlowItem = (CoinFlowItem) other;
        if (this.changeAmount != coinFlowItem.changeAmount) {
            return false;
        }
        if (this.afterAmount != coinFlowItem.afterAmount) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.desc, coinFlowItem.desc)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.createTime, coinFlowItem.createTime)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bizNo, coinFlowItem.bizNo)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Seeds with changeAmount's hash times 31 and folds the rest through the ErrorReporter
        // helpers. bizNo.hashCode() is called directly, so hashing needs a non-null bizNo even
        // though equals accepts one.
        return this.bizNo.hashCode() + ErrorReporter.addString(this.createTime, ErrorReporter.addString(this.desc, ErrorReporter.addInt(this.afterAmount, Integer.hashCode(this.changeAmount) * 31, 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CoinFlowItem(changeAmount=");
        sb.append(this.changeAmount);
        sb.append(", afterAmount=");
        sb.append(this.afterAmount);
        sb.append(", desc=");
        sb.append(this.desc);
        sb.append(", createTime=");
        sb.append(this.createTime);
        sb.append(", bizNo=");
        return ErrorReporter.appendAndBuild(sb, this.bizNo, ")");
    }
}
