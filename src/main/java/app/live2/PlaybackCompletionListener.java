/*
 * When a MediaPlayer finishes, releases it, clears ReviewUi.player if it still points to that
 * player, then runs the end callback given at construction.
 */
package app.live2;

import kotlin.jvm.functions.Function0;
import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Function0 $onEnd;
    public final ReviewUi $this_runCatching;

    public PlaybackCompletionListener(MessageAction messageAction) {
        ReviewUi instance = ReviewUi.INSTANCE;
        this.$this_runCatching = instance;
        this.$onEnd = messageAction;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Function0 onEnd = this.$onEnd;
        mediaPlayer.release();
        // Forget the shared player only if it is the one that just finished
        if (ReviewUi.player == mediaPlayer) {
            ReviewUi.player = null;
        }
        // This runs last, so the callback never sees the released player as the shared one.
        onEnd.invoke();
    }
}
