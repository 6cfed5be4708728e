/*
 * Immutable record of one comment event: user, text, a type string, its timestamp, a paired
 * timestamp and an optional message id, all compared field by field in equals.
 */
package app.overlay.live;

import app.util.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;

public final class DanmuRow {
    public final String msgId;
    public final long pairedTimestamp;
    public final long timestamp;
    public final String text;
    public final String type;
    public final String user;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DanmuRow)) {
            return false;
        }
        DanmuRow danmuRow = (DanmuRow) obj;
        if (!Intrinsics.areEqual(this.user, danmuRow.user) || !Intrinsics.areEqual(this.text, danmuRow.text) || !Intrinsics.areEqual(this.type, danmuRow.type) || this.timestamp != danmuRow.timestamp || this.pairedTimestamp != danmuRow.pairedTimestamp || !Intrinsics.areEqual(this.msgId, danmuRow.msgId)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = this.user.hashCode();
        // Folds text and then type onto user's hash through ErrorReporter.hashString. It then
        // mixes in timestamp and pairedTimestamp, multiplying by 31 after each, and so covers the
        // same six fields that equals compares.
        int hashCode2 = (Long.hashCode(this.pairedTimestamp) + ((Long.hashCode(this.timestamp) + ErrorReporter.hashString(this.type, ErrorReporter.hashString(this.text, hashCode * 31, 31), 31)) * 31)) * 31;
        String str = this.msgId;
        // msgId may be null and then contributes 0, while user must be non-null because its
        // hashCode is called without a check.
        return hashCode2 + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DanmuRow(user=");
        sb.append(this.user);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", ts=");
        sb.append(this.timestamp);
        sb.append(", pairedTs=");
        sb.append(this.pairedTimestamp);
        sb.append(", msgId=");
        // The last field and the closing parenthesis go through ErrorReporter.appendAndBuild, and
        // its return value is the resulting string.
        return ErrorReporter.appendAndBuild(sb, this.msgId, ")");
    }

    public DanmuRow(String str, String str2, String str3, long j, long j2, String str4) {
        this.user = str;
        this.text = str2;
        this.type = str3;
        this.timestamp = j;
        this.pairedTimestamp = j2;
        this.msgId = str4;
    }
}
