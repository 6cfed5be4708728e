/*
 * Carries the upload endpoint, the HTTP method and the server limits that
 * UploadSupport.parseCredentials reads from JSON. UploadAudioContinuation uses uploadUrl and
 * method, and validateAudio uses the size and duration limits. Equality and hashing cover all six
 * fields.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public final class UploadCredentials {
    public final List<String> acceptExtensions;
    /**
     * A value of zero or less turns off the upper duration check in validateAudio.
     */
    public final long maxDurationSeconds;
    /**
     * A value of zero or less means no server limit, and validateAudio then uses 50. Any larger
     * value is capped at 50.
     */
    public final long maxFileSizeMB;
    public final String method;
    /**
     * A value of zero or less means unset, and validateAudio then requires 120 seconds.
     */
    public final long minDurationSeconds;
    public final String uploadUrl;

    public UploadCredentials(String str, String str2, long j, long j2, long j3, ArrayList<String> list) {
        this.uploadUrl = str;
        this.method = str2;
        this.maxFileSizeMB = j;
        this.minDurationSeconds = j2;
        this.maxDurationSeconds = j3;
        this.acceptExtensions = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UploadCredentials)) {
            return false;
        }
        UploadCredentials uploadCredentials = (UploadCredentials) obj;
        if (!Intrinsics.areEqual(this.uploadUrl, uploadCredentials.uploadUrl) || !Intrinsics.areEqual(this.method, uploadCredentials.method) || this.maxFileSizeMB != uploadCredentials.maxFileSizeMB || this.minDurationSeconds != uploadCredentials.minDurationSeconds || this.maxDurationSeconds != uploadCredentials.maxDurationSeconds) {
            return false;
        }
        return Intrinsics.areEqual(this.acceptExtensions, uploadCredentials.acceptExtensions);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on uploadUrl and acceptExtensions directly, so both must be non-null;
        // parseCredentials always supplies both.
        return this.acceptExtensions.hashCode() + ((Long.hashCode(this.maxDurationSeconds) + ((Long.hashCode(this.minDurationSeconds) + ((Long.hashCode(this.maxFileSizeMB) + ErrorReporter.combineHash(this.method, this.uploadUrl.hashCode() * 31, 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "UploadCredentials(uploadUrl=" + this.uploadUrl + ", method=" + this.method + ", maxFileSizeMB=" + this.maxFileSizeMB + ", minDurationSeconds=" + this.minDurationSeconds + ", maxDurationSeconds=" + this.maxDurationSeconds + ", acceptExtensions=" + this.acceptExtensions + ")";
    }
}
