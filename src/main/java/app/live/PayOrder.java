/*
 * Holds fourteen final values for one order: ids and amounts, channel data, an app parameter map,
 * an expiry in seconds and a free flag. equals, hashCode and toString walk them in declaration
 * order.
 */
package app.live;

import java.util.Map;
import app.util.ErrorReporter;

public final class PayOrder {
    public final long orderId;
    public final String orderNo;
    public final String payNo;
    public final double payAmount;
    public final int coinAmount;
    public final int bonusCoin;
    /**
     * totalCoin is stored as passed and is not computed from coinAmount and bonusCoin, so (100,
     * 20, 100) is kept exactly as given.
     */
    public final int totalCoin;
    public final int payChannel;
    public final String credentialType;
    public final String codeUrl;
    public final String orderInfo;
    /**
     * appParams is a raw Map. equals uses Map.equals, so entry order does not matter, and hashCode
     * calls appParams.hashCode() directly, so hashing needs it non-null.
     */
    public final Map appParams;
    public final long expireSeconds;
    public final boolean free;

    public PayOrder(long orderId, String orderNo, String payNo, double payAmount, int coinAmount, int bonusCoin, int totalCoin, int payChannel, String credentialType, String codeUrl, String orderInfo, Map appParams, long expireSeconds, boolean free) {
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.payNo = payNo;
        this.payAmount = payAmount;
        this.coinAmount = coinAmount;
        this.bonusCoin = bonusCoin;
        this.totalCoin = totalCoin;
        this.payChannel = payChannel;
        this.credentialType = credentialType;
        this.codeUrl = codeUrl;
        this.orderInfo = orderInfo;
        this.appParams = appParams;
        this.expireSeconds = expireSeconds;
        this.free = free;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PayOrder)) {
            return false;
        }
        PayOrder payOrder = (PayOrder) other;
        if (this.orderId != payOrder.orderId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.orderNo, payOrder.orderNo)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.payNo, payOrder.payNo)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so payAmount
        // 0.0 and -0.0 make two orders unequal even though 0.0 == -0.0 is true.
        if (Double.compare(this.payAmount, payOrder.payAmount) != 0) {
            return false;
        }
        if (this.coinAmount != payOrder.coinAmount) {
            return false;
        }
        if (this.bonusCoin != payOrder.bonusCoin) {
            return false;
        }
        if (this.totalCoin != payOrder.totalCoin) {
            return false;
        }
        if (this.payChannel != payOrder.payChannel) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.credentialType, payOrder.credentialType)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.codeUrl, payOrder.codeUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.orderInfo, payOrder.orderInfo)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.appParams, payOrder.appParams)) {
            return false;
        }
        if (this.expireSeconds != payOrder.expireSeconds) {
            return false;
        }
        return this.free == payOrder.free;
    }

    public final int hashCode() {
        // The first half of the hash folds orderId through payChannel; Double.hashCode(payAmount)
        // is added inline, and the sum is multiplied by 31 before coinAmount is folded in.
        int addString = ErrorReporter.addInt(this.payChannel, ErrorReporter.addInt(this.totalCoin, ErrorReporter.addInt(this.bonusCoin, ErrorReporter.addInt(this.coinAmount, (Double.hashCode(this.payAmount) + ErrorReporter.addString(this.payNo, ErrorReporter.addString(this.orderNo, Long.hashCode(this.orderId) * 31, 31), 31)) * 31, 31), 31), 31), 31);
        // The second half continues with the three credential strings, appParams and
        // expireSeconds. It then adds Boolean.hashCode(free), which is 1231 for true and 1237 for
        // false, so flipping only free shifts the hash by 6.
        return Boolean.hashCode(this.free) + ((Long.hashCode(this.expireSeconds) + ((this.appParams.hashCode() + ErrorReporter.addString(this.orderInfo, ErrorReporter.addString(this.codeUrl, ErrorReporter.addString(this.credentialType, addString, 31), 31), 31)) * 31)) * 31);
    }

    /**
     * Builds the text by hand, appending appParams through the map's toString and every other
     * field in declaration order.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("PayOrder(orderId=");
        sb.append(this.orderId);
        sb.append(", orderNo=");
        sb.append(this.orderNo);
        sb.append(", payNo=");
        sb.append(this.payNo);
        sb.append(", payAmount=");
        sb.append(this.payAmount);
        sb.append(", coinAmount=");
        sb.append(this.coinAmount);
        sb.append(", bonusCoin=");
        sb.append(this.bonusCoin);
        sb.append(", totalCoin=");
        sb.append(this.totalCoin);
        sb.append(", payChannel=");
        sb.append(this.payChannel);
        sb.append(", credentialType=");
        sb.append(this.credentialType);
        sb.append(", codeUrl=");
        sb.append(this.codeUrl);
        sb.append(", orderInfo=");
        sb.append(this.orderInfo);
        sb.append(", appParams=");
        sb.append(this.appParams);
        sb.append(", expireSeconds=");
        sb.append(this.expireSeconds);
        sb.append(", free=");
        sb.append(this.free);
        sb.append(")");
        return sb.toString();
    }
}
