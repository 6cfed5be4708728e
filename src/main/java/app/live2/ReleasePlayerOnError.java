package app.live2;

import android.media.MediaPlayer;

public final class ReleasePlayerOnError implements MediaPlayer.OnErrorListener {
    public final ReviewUi owner;

    public final n0.a_2 onEnd;

    public ReleasePlayerOnError(MessageAction endAction) {
        this.owner = ReviewUi.instance;
        this.onEnd = endAction;
    }

    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        o0.g_2.e(this.owner, "$this_runCatching");
        n0.a_2 callback = this.onEnd;
        o0.g_2.e(callback, "$onEnd");
        // Releases the player first. The shared ReviewUi.player is cleared only if it still points
        // at this player.
        mediaPlayer.release();
        if (ReviewUi.player == mediaPlayer) {
            ReviewUi.player = null;
        }
        callback.a();
        // Returning true marks the error as handled, so the completion listener is not called as
        // well.
        return true;
    }
}
