/*
 * Holds a reply text with a path, a reason, an elapsed time in milliseconds and a character count,
 * with value equality, hashing and text over all five fields.
 */
package app.live;

import app.util.ErrorReporter;

public final class ReplyPreview {
    public final String replyText;
    public final String path;
    public final String reason;
    public final long elapsedMs;
    public final int chars;

    /**
     * replyText, path and reason go to Intrinsics.checkNotNullParameter with their names before assignment; chars is
     * stored as passed, not recomputed from replyText.
     */
    public ReplyPreview(String replyText, String path, String reason, long elapsedMs, int chars) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(replyText, "replyText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reason, "reason");
        this.replyText = replyText;
        this.path = path;
        this.reason = reason;
        this.elapsedMs = elapsedMs;
        this.chars = chars;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReplyPreview)) {
            return false;
        }
        ReplyPreview replyPreview = (ReplyPreview) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.replyText, replyPreview.replyText)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.path, replyPreview.path)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.reason, replyPreview.reason)) {
            return false;
        }
        // elapsedMs and chars are compared exactly, so the same text with 1500 and 1501 ms makes
        // two previews unequal.
        if (this.elapsedMs != replyPreview.elapsedMs) {
            return false;
        }
        return this.chars == replyPreview.chars;
    }

    public final int hashCode() {
        // Seeds with replyText's hash times 31, folds in path and reason, adds
        // Long.hashCode(elapsedMs), multiplies by 31 and adds chars unchanged. With elapsedMs
        // 1500, chars 42 and r as the folded value after reason, the result is (1500 + r) * 31 +
        // 42.
        return Integer.hashCode(this.chars) + ((Long.hashCode(this.elapsedMs) + ErrorReporter.addString(this.reason, ErrorReporter.addString(this.path, this.replyText.hashCode() * 31, 31), 31)) * 31);
    }

    public final String toString() {
        return "ReplyPreview(replyText=" + this.replyText + ", path=" + this.path + ", reason=" + this.reason + ", elapsedMs=" + this.elapsedMs + ", chars=" + this.chars + ")";
    }
}
