package app.overlay.live;

import android.media.MediaPlayer;

import com.alvavan.app.overlay.OverlayService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands the state captured for one play to finishPlay. The prepared listener and the watchdog
 * receive the same finished flag, guard and onDone, so finishPlay can be reached by more than one
 * path for a single play.
 */
public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AtomicBoolean finished;
    public final o0.n_2 guard;
    public final OverlayService service;
    public final int mode;
    public final MediaPlayer player;
    public final long startTime;
    public final n0.a_2 onDone;

    public AudioCompletionListener(
            AtomicBoolean finished,
            o0.n_2 guard,
            OverlayService service,
            int mode,
            MediaPlayer player,
            long startTime,
            n0.a_2 onDone
    ) {
        this.finished = finished;
        this.guard = guard;
        this.service = service;
        this.mode = mode;
        this.player = player;
        this.startTime = startTime;
        this.onDone = onDone;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        OverlayService service = this.service;

        v0.h_2 pattern = OverlayService.URL_PATTERN;
        o0.g_2.e(finished, "$finished");
        o0.g_2.e(guard, "$prepareGuard");
        o0.g_2.e(service, "this$0");
        o0.g_2.e(player, "$mp");
        o0.g_2.e(onDone, "$onDone");

        // Passes the captured player, not the mediaPlayer argument of the callback.
        OverlayService.finishPlay(
                finished,
                guard,
                service,
                mode,
                player,
                startTime,
                onDone
        );
    }
}
