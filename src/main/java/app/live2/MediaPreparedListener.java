/*
 * Starts the captured player as soon as asynchronous preparation finishes; the captured instance
 * is started, not the one passed to the callback.
 */
package app.live2;

import android.media.MediaPlayer;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayer $player;

    public MediaPreparedListener(MediaPlayer mediaPlayer) {
        this.$player = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MediaPlayer mediaPlayer2 = this.$player;
        mediaPlayer2.start();
    }
}
