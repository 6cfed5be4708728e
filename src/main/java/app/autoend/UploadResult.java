/*
 * Holds what a successful upload returns: the audio URL, the server's md5 string (possibly empty)
 * and the file size. UploadAudioContinuation builds it from the reply's data object.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class UploadResult {
    public final String audioMd5;
    public final String audioUrl;
    public final long fileSize;

    /**
     * Arguments are fileSize, audioUrl and audioMd5, in that order, which differs from the field
     * layout.
     */
    public UploadResult(long j, String str, String str2) {
        this.audioUrl = str;
        this.audioMd5 = str2;
        this.fileSize = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UploadResult)) {
            return false;
        }
        UploadResult uploadResult = (UploadResult) obj;
        if (!Intrinsics.areEqual(this.audioUrl, uploadResult.audioUrl) || !Intrinsics.areEqual(this.audioMd5, uploadResult.audioMd5)) {
            return false;
        }
        return this.fileSize == uploadResult.fileSize;
    }

    @Override
    public final int hashCode() {
        // audioUrl must be non-null here; UploadAudioContinuation only builds results with a
        // non-blank one.
        return Long.hashCode(this.fileSize) + ErrorReporter.combineHash(this.audioMd5, this.audioUrl.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "UploadResult(audioUrl=" + this.audioUrl + ", audioMd5=" + this.audioMd5 + ", fileSize=" + this.fileSize + ")";
    }
}
