/*
 * Holds a chosen audio file's raw bytes with its md5 string, byte size and duration in seconds;
 * UploadSupport.validateAudio reads sizeBytes and durationSeconds to accept or reject it.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

import java.util.Arrays;

public final class PickedAudio {
    public final byte[] bytes;
    public final long durationSeconds;
    public final String md5;
    public final long sizeBytes;

    /**
     * sizeBytes is stored as given, not taken from bytes.length. A durationSeconds of zero or less
     * makes validateAudio skip both duration checks.
     */
    public PickedAudio(byte[] bytes, String str, long j, long j2) {
        this.bytes = bytes;
        this.md5 = str;
        this.sizeBytes = j;
        this.durationSeconds = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickedAudio)) {
            return false;
        }
        PickedAudio pickedAudio = (PickedAudio) obj;
        if (!Intrinsics.areEqual(this.bytes, pickedAudio.bytes) || !Intrinsics.areEqual(this.md5, pickedAudio.md5) || this.sizeBytes != pickedAudio.sizeBytes) {
            return false;
        }
        return this.durationSeconds == pickedAudio.durationSeconds;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.durationSeconds) + ((Long.hashCode(this.sizeBytes) + ErrorReporter.combineHash(this.md5, Arrays.hashCode(this.bytes) * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints every byte, so the string grows with the file's size.
        return "PickedAudio(bytes=" + Arrays.toString(this.bytes) + ", md5=" + this.md5 + ", sizeBytes=" + this.sizeBytes + ", durationSeconds=" + this.durationSeconds + ")";
    }
}
