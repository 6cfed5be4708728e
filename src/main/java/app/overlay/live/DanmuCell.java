/*
 * Immutable value for one comment row shown in the overlay: sender, text, reply and a timestamp,
 * with value equality over all four.
 */
package app.overlay.live;

import app.util.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;

public final class DanmuCell {
    public final String reply;
    public final long timestamp;
    public final String text;
    public final String user;

    public DanmuCell(String str, String str2, String str3, long j) {
        this.user = str;
        this.text = str2;
        this.reply = str3;
        this.timestamp = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DanmuCell)) {
            return false;
        }
        DanmuCell danmuCell = (DanmuCell) obj;
        if (!Intrinsics.areEqual(this.user, danmuCell.user) || !Intrinsics.areEqual(this.text, danmuCell.text) || !Intrinsics.areEqual(this.reply, danmuCell.reply) || this.timestamp != danmuCell.timestamp) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same four fields as equals. User's hash times 31 seeds the ErrorReporter.hashString
     * fold over text and then reply, and the timestamp hash is added last. User must be non-null
     * because its hashCode is called directly.
     */
    public final int hashCode() {
        int hashCode = this.user.hashCode();
        return Long.hashCode(this.timestamp) + ErrorReporter.hashString(this.reply, ErrorReporter.hashString(this.text, hashCode * 31, 31), 31);
    }

    public final String toString() {
        return "DanmuCell(user=" + this.user + ", text=" + this.text + ", reply=" + this.reply + ", ts=" + this.timestamp + ")";
    }
}
