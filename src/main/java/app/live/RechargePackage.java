/*
 * Holds twelve final values for one package: id, name, type, a double price, four coin and rate
 * ints, three flags and an hours count. equals, hashCode and toString walk all twelve in
 * declaration order.
 */
package app.live;

import app.util.ErrorReporter;

public final class RechargePackage {
    public final long packageId;
    public final String packageName;
    public final int packageType;
    public final double rechargeAmount;
    public final int coinAmount;
    public final int bonusCoin;
    /**
     * totalCoin and exchangeRate are stored as passed; nothing checks totalCoin against coinAmount
     * plus bonusCoin, or the price against the rate.
     */
    public final int totalCoin;
    public final int exchangeRate;
    public final boolean recommend;
    public final int hoursGranted;
    public final boolean freeTier;
    public final boolean claimed;

    /**
     * Takes eleven arguments; there is none for hoursGranted, which the body sets to 0.
     */
    public RechargePackage(long packageId, String packageName, int packageType, double rechargeAmount, int coinAmount, int bonusCoin, int totalCoin, int exchangeRate, boolean recommend, boolean freeTier, boolean claimed) {
        this.packageId = packageId;
        this.packageName = packageName;
        this.packageType = packageType;
        this.rechargeAmount = rechargeAmount;
        this.coinAmount = coinAmount;
        this.bonusCoin = bonusCoin;
        this.totalCoin = totalCoin;
        this.exchangeRate = exchangeRate;
        this.recommend = recommend;
        // hoursGranted is final and set only here, so every instance holds 0. Its equals check
        // therefore never separates two packages, and its hash contribution is the same for all.
        this.hoursGranted = 0;
        this.freeTier = freeTier;
        this.claimed = claimed;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RechargePackage)) {
            return false;
        }
        RechargePackage rechargePackage = (RechargePackage) other;
        if (this.packageId != rechargePackage.packageId) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, rechargePackage.packageName)) {
            return false;
        }
        if (this.packageType != rechargePackage.packageType) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0 for rechargeAmount.
        if (Double.compare(this.rechargeAmount, rechargePackage.rechargeAmount) != 0) {
            return false;
        }
        if (this.coinAmount != rechargePackage.coinAmount) {
            return false;
        }
        if (this.bonusCoin != rechargePackage.bonusCoin) {
            return false;
        }
        if (this.totalCoin != rechargePackage.totalCoin) {
            return false;
        }
        if (this.exchangeRate != rechargePackage.exchangeRate) {
            return false;
        }
        if (this.recommend != rechargePackage.recommend) {
            return false;
        }
        if (this.hoursGranted != rechargePackage.hoursGranted) {
            return false;
        }
        if (this.freeTier != rechargePackage.freeTier) {
            return false;
        }
        // claimed is compared last, and two packages that differ only in claimed are unequal.
        return this.claimed == rechargePackage.claimed;
    }

    public final int hashCode() {
        // Seeds with Long.hashCode(packageId) * 31, adds Double.hashCode(rechargeAmount) inline
        // and folds recommend and freeTier through addBoolean. It ends by adding
        // Boolean.hashCode(claimed), which is 1231 if claimed and 1237 if not.
        return Boolean.hashCode(this.claimed) + ErrorReporter.addBoolean(ErrorReporter.addInt(this.hoursGranted, ErrorReporter.addBoolean(ErrorReporter.addInt(this.exchangeRate, ErrorReporter.addInt(this.totalCoin, ErrorReporter.addInt(this.bonusCoin, ErrorReporter.addInt(this.coinAmount, (Double.hashCode(this.rechargeAmount) + ErrorReporter.addInt(this.packageType, ErrorReporter.addString(this.packageName, Long.hashCode(this.packageId) * 31, 31), 31)) * 31, 31), 31), 31), 31), 31, this.recommend), 31), 31, this.freeTier);
    }

    public final String toString() {
        // Every field, hoursGranted included, is appended in declaration order, so the text always
        // shows hoursGranted=0.
        StringBuilder sb = new StringBuilder("RechargePackage(packageId=");
        sb.append(this.packageId);
        sb.append(", packageName=");
        sb.append(this.packageName);
        sb.append(", packageType=");
        sb.append(this.packageType);
        sb.append(", rechargeAmount=");
        sb.append(this.rechargeAmount);
        sb.append(", coinAmount=");
        sb.append(this.coinAmount);
        sb.append(", bonusCoin=");
        sb.append(this.bonusCoin);
        sb.append(", totalCoin=");
        sb.append(this.totalCoin);
        sb.append(", exchangeRate=");
        sb.append(this.exchangeRate);
        sb.append(", recommend=");
        sb.append(this.recommend);
        sb.append(", hoursGranted=");
        sb.append(this.hoursGranted);
        sb.append(", freeTier=");
        sb.append(this.freeTier);
        sb.append(", claimed=");
        sb.append(this.claimed);
        sb.append(")");
        return sb.toString();
    }
}
