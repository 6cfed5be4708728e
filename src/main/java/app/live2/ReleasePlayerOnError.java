/*
 * Media player error listener that releases the failed player, clears ReviewUi.player when it
 * points at that same player, then runs the end action.
 */
package app.live2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import android.media.MediaPlayer;

public final class ReleasePlayerOnError implements MediaPlayer.OnErrorListener {
    public final ReviewUi owner;

    public final Function0 onEnd;

    public ReleasePlayerOnError(MessageAction endAction) {
        this.owner = ReviewUi.INSTANCE;
        this.onEnd = endAction;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Intrinsics.checkNotNullParameter(this.owner, "$this_runCatching");
        Function0 callback = this.onEnd;
        Intrinsics.checkNotNullParameter(callback, "$onEnd");
        mediaPlayer.release();
        // The identity check leaves ReviewUi.player alone when a different player is already
        // stored there.
        if (ReviewUi.player == mediaPlayer) {
            ReviewUi.player = null;
        }
        callback.invoke();
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
