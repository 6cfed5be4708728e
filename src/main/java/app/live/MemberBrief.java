/*
 * Holds a member's profile text, three coin counters, a self-pay flag and the latest grant's
 * number and description; equals, hashCode and toString cover all nine fields in declaration
 * order.
 */
package app.live;

import app.util.ErrorReporter;

public final class MemberBrief {

    // 昵称
    public final String nickName;
    // 头像 URL
    public final String avatarUrl;
    // 会员等级
    public final String levelName;
    // 可用金币
    public final int availableCoins;
    // 已用金币
    public final int usedCoins;
    // 每小时金币费率
    public final int coinRatePerHour;
    // 是否自主支付
    public final boolean selfPay;
    // 最近一次授权编号
    public final String lastGrantNo;
    // 最近一次授权描述
    public final String lastGrantDesc;

    /**
     * The constructor runs no null checks, so any string field may be null; equals tolerates that,
     * while hashCode handles null only for avatarUrl.
     */
    public MemberBrief(String nickName, String avatarUrl, String levelName, int availableCoins, int usedCoins, int coinRatePerHour, boolean selfPay, String lastGrantNo, String lastGrantDesc) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.levelName = levelName;
        this.availableCoins = availableCoins;
        this.usedCoins = usedCoins;
        this.coinRatePerHour = coinRatePerHour;
        this.selfPay = selfPay;
        this.lastGrantNo = lastGrantNo;
        this.lastGrantDesc = lastGrantDesc;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberBrief)) {
            return false;
        }
        MemberBrief that = (MemberBrief) obj;
        // Text fields go through Intrinsics.areEqual and the numbers and the flag through !=,
        // stopping at the first difference; two distinct objects with equal nine fields compare
        // equal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.nickName, that.nickName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.avatarUrl, that.avatarUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.levelName, that.levelName)) {
            return false;
        }
        if (this.availableCoins != that.availableCoins) {
            return false;
        }
        if (this.usedCoins != that.usedCoins) {
            return false;
        }
        if (this.coinRatePerHour != that.coinRatePerHour) {
            return false;
        }
        if (this.selfPay != that.selfPay) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastGrantNo, that.lastGrantNo)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastGrantDesc, that.lastGrantDesc)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Seeds the hash from nickName.hashCode() * 31, which needs nickName to be non-null.
        int hashCode = this.nickName.hashCode() * 31;
        String str = this.avatarUrl;
        // avatarUrl is the only field mapped to 0 when null before folding. levelName through
        // lastGrantNo pass through the ErrorReporter helpers, with selfPay handed to addBoolean,
        // and lastGrantDesc.hashCode() is called directly and added last. For example, with a null
        // avatarUrl the second step is (h + 0) * 31, where h is nickName's hash times 31.
        return this.lastGrantDesc.hashCode() + ErrorReporter.addString(this.lastGrantNo, ErrorReporter.addBoolean(ErrorReporter.addInt(this.coinRatePerHour, ErrorReporter.addInt(this.usedCoins, ErrorReporter.addInt(this.availableCoins, ErrorReporter.addString(this.levelName, (hashCode + (str == null ? 0 : str.hashCode())) * 31, 31), 31), 31), 31), 31, this.selfPay), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("MemberBrief(nickName=");
        sb.append(this.nickName);
        sb.append(", avatarUrl=");
        sb.append(this.avatarUrl);
        sb.append(", levelName=");
        sb.append(this.levelName);
        sb.append(", availableCoins=");
        sb.append(this.availableCoins);
        sb.append(", usedCoins=");
        sb.append(this.usedCoins);
        sb.append(", coinRatePerHour=");
        sb.append(this.coinRatePerHour);
        sb.append(", selfPay=");
        // selfPay is appended with StringBuilder.append(boolean), which gives true or false.
        sb.append(this.selfPay);
        sb.append(", lastGrantNo=");
        sb.append(this.lastGrantNo);
        sb.append(", lastGrantDesc=");
        return ErrorReporter.appendAndBuild(sb, this.lastGrantDesc, ")");
    }
}
