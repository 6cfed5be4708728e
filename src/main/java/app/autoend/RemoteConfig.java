/*
 * Immutable triple of a video string, a guide string and a configured flag, with field-wise
 * equals, hashCode and toString.
 */
package app.autoend;

import kotlin.jvm.internal.Intrinsics;
import app.util.ErrorReporter;

public final class RemoteConfig {
    public final String guide;
    public final boolean configured;
    public final String video;

    /**
     * Arguments are video, guide and configured, in that order.
     */
    public RemoteConfig(String str, String str2, boolean z) {
        this.video = str;
        this.guide = str2;
        this.configured = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteConfig)) {
            return false;
        }
        RemoteConfig remoteConfig = (RemoteConfig) obj;
        if (!Intrinsics.areEqual(this.video, remoteConfig.video)) {
            return false;
        }
        return Intrinsics.areEqual(this.guide, remoteConfig.guide) && this.configured == remoteConfig.configured;
    }

    @Override
    public final int hashCode() {
        // video must be non-null, because its hashCode is called directly; a null video makes this
        // throw NullPointerException.
        return Boolean.hashCode(this.configured) + ErrorReporter.combineHash(this.guide, this.video.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "Remote(video=" + this.video + ", guide=" + this.guide + ", configured=" + this.configured + ")";
    }
}
