/*
 * Immutable value for one audio clip: its URL, subtitle text, two type codes, optional content and
 * danmu message ids, three batch flags and a pause length. Equality, hashing and the text form
 * cover all ten fields. The shorter constructor always sets driveNextBatch to true and can default
 * danmuMsgId to null through a bit mask.
 */
package app.live;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class LiveAudio {
    public final String audioUrl;
    public final String subtitle;
    public final int audioType;
    public final int audioSubType;
    /**
     * Nullable; compared with a null-safe check and hashed as 0 when null.
     */
    public final Long contentId;
    public final boolean isFirstInBatch;
    public final boolean isHostSpeaker;
    public final boolean driveNextBatch;
    public final int pauseMs;
    public final String danmuMsgId;

    /**
     * Bit 512 of i4 picks the default for the tenth argument: with i4 = 512 danmuMsgId is null
     * whatever str3 holds, with i4 = 0 str3 is kept; other bits of i4 are ignored.
     */
    public LiveAudio(String str, String str2, int i, int i2, Long l, boolean z, boolean z2, int i3, String str3, int i4) {
        this(str, str2, i, i2, l, z, z2, true, i3, (i4 & 512) != 0 ? null : str3);
    }

    public LiveAudio(String str, String str2, int i, int i2, Long l, boolean z, boolean z2, boolean z3, int i3, String str3) {
        // Both strings must be non-null or construction throws; contentId and danmuMsgId may be
        // null.
        Intrinsics.checkNotNullParameter(str, "audioUrl");
        Intrinsics.checkNotNullParameter(str2, "subtitle");
        this.audioUrl = str;
        this.subtitle = str2;
        this.audioType = i;
        this.audioSubType = i2;
        this.contentId = l;
        this.isFirstInBatch = z;
        this.isHostSpeaker = z2;
        this.driveNextBatch = z3;
        this.pauseMs = i3;
        this.danmuMsgId = str3;
    }

    /**
     * Checks fields in declaration order and returns false at the first mismatch; areEqual lets
     * two nulls match.
     */
    public final boolean equals(Object obj) {
        String str;
        boolean z;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveAudio)) {
            return false;
        }
        LiveAudio liveAudio = (LiveAudio) obj;
        str = liveAudio.audioUrl;
        if (!Intrinsics.areEqual(this.audioUrl, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, liveAudio.subtitle)) {
            return false;
        }
        z = this.audioType == liveAudio.audioType;
        if (!z) {
            return false;
        }
        z = this.audioSubType == liveAudio.audioSubType;
        if (!z) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentId, liveAudio.contentId)) {
            return false;
        }
        z = this.isFirstInBatch == liveAudio.isFirstInBatch;
        if (!z) {
            return false;
        }
        z = this.isHostSpeaker == liveAudio.isHostSpeaker;
        if (!z) {
            return false;
        }
        z = this.driveNextBatch == liveAudio.driveNextBatch;
        if (!z) {
            return false;
        }
        z = this.pauseMs == liveAudio.pauseMs;
        if (!z) {
            return false;
        }
        if (!Intrinsics.areEqual(this.danmuMsgId, liveAudio.danmuMsgId)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // audioUrl seeds the chain multiplied by 31, then each later field is folded in through
        // ErrorReporter helpers with 31 passed along; an audioUrl whose hashCode is 2 starts the
        // chain at 62.
        int hash = this.audioUrl.hashCode() * 31;
        int hashSubtitle = ErrorReporter.hashString(this.subtitle, hash, 31);
        int hashType = ErrorReporter.hashInt(this.audioType, hashSubtitle, 31);
        int hashSubType = ErrorReporter.hashInt(this.audioSubType, hashType, 31);
        Long l = this.contentId;
        // A null contentId adds 0, then the flags are folded in the order isFirstInBatch,
        // isHostSpeaker, driveNextBatch.
        int hashFlags = ErrorReporter.hashBoolean(ErrorReporter.hashBoolean(ErrorReporter.hashBoolean((hashSubType + (l == null ? 0 : l.hashCode())) * 31, 31, this.isFirstInBatch), 31, this.isHostSpeaker), 31, this.driveNextBatch);
        int hashPause = ErrorReporter.hashInt(this.pauseMs, hashFlags, 31);
        String str = this.danmuMsgId;
        // danmuMsgId is added last with no further multiply and counts as 0 when null.
        return hashPause + (str != null ? str.hashCode() : 0);
    }

    public final String toString() {
        // Only the last field and the closing parenthesis go through ErrorReporter.appendValue;
        // StringBuilder prints a null contentId as null.
        return ErrorReporter.appendValue(new StringBuilder("LiveAudio(audioUrl=").append(this.audioUrl).append(", subtitle=").append(this.subtitle)
                .append(", audioType=").append(this.audioType).append(", audioSubType=").append(this.audioSubType).append(", contentId=").append(this.contentId)
                .append(", isFirstInBatch=").append(this.isFirstInBatch).append(", isHostSpeaker=").append(this.isHostSpeaker).append(", driveNextBatch=")
                .append(this.driveNextBatch).append(", pauseMs=").append(this.pauseMs).append(", danmuMsgId="), this.danmuMsgId, ")");
    }
}
