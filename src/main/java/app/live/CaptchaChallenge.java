/*
 * Immutable value holding a uuid, a text, an image string and an expiry in seconds. equals
 * compares all four fields, and hashCode folds them with the usual 31 multiplier, so equal
 * challenges hash alike.
 */
package app.live;

import kotlin.jvm.internal.Intrinsics;

public final class CaptchaChallenge {
    public final String uuid;
    public final String text;
    public final String base64Image;
    public final long expireSeconds;

    public CaptchaChallenge(String uuid, String text, String base64Image, long expireSeconds) {
        this.uuid = uuid;
        this.text = text;
        this.base64Image = base64Image;
        this.expireSeconds = expireSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CaptchaChallenge)) return false;
        CaptchaChallenge other = (CaptchaChallenge) o;
        if (!Intrinsics.areEqual(this.uuid, other.uuid)) return false;
        if (!Intrinsics.areEqual(this.text, other.text)) return false;
        if (!Intrinsics.areEqual(this.base64Image, other.base64Image)) return false;
        return this.expireSeconds == other.expireSeconds;
    }

    @Override
    public int hashCode() {
        int result2 = this.uuid.hashCode() * 31;
        int result = result2 + this.text.hashCode();
        int result3 = ((result * 31) + this.base64Image.hashCode()) * 31;
        return result3 + Long.hashCode(this.expireSeconds);
    }

    @Override
    public String toString() {
        // The string form includes the full image string, so a printed challenge can be very long.
        return "CaptchaChallenge(uuid=" + this.uuid + ", text=" + this.text + ", base64Image=" + this.base64Image + ", expireSeconds=" + this.expireSeconds + ")";
    }
}
