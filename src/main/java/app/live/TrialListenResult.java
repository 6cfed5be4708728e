/*
 * Immutable value record of a trial listen: a completed flag, a required preview audio url and
 * optional content text, with value equality over all three fields.
 */
package app.live;

import app.util.ErrorReporter;
import kotlin.jvm.internal.Intrinsics;

public final class TrialListenResult {

    public final boolean completed;
    public final String previewAudioUrl;
    public final String content;

    /**
     * Arguments come as url, content, then completed, an order unlike the fields; a null url is
     * rejected, while content may be null.
     */
    public TrialListenResult(String str, String str2, boolean zZ) {
        Intrinsics.checkNotNullParameter(str, "previewAudioUrl");
        this.completed = zZ;
        this.previewAudioUrl = str;
        this.content = str2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof TrialListenResult)) {
                return false;
            }
            TrialListenResult trialListenResult = (TrialListenResult) other;
            // The boolean is compared first because it costs least, then the url and the content,
            // with two null contents counting as equal.
            if (this.completed != trialListenResult.completed
                    || !Intrinsics.areEqual(this.previewAudioUrl, trialListenResult.previewAudioUrl)
                    || !Intrinsics.areEqual(this.content, trialListenResult.content)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the helper's mix of (Boolean hash of completed * 31) with the url, plus
        // content's hash. A null content hashes as 0.
        return (this.content == null ? 0 : this.content.hashCode())
                + ErrorReporter.mixStringHash(this.previewAudioUrl, Boolean.hashCode(this.completed) * 31, 31);
    }

    @Override
    public final String toString() {
        // Prints the three fields in declaration order, completed first, even though the
        // constructor takes it last.
        StringBuilder sb = new StringBuilder("TrialListenResult(completed=");
        sb.append(this.completed);
        sb.append(", previewAudioUrl=");
        sb.append(this.previewAudioUrl);
        sb.append(", content=");
        return ErrorReporter.appendAndBuild(sb, this.content, ")");
    }
}
