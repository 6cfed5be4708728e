/*
 * Relays a MediaPlayer completion event into OverlayService.finishPlay, passing along the finish
 * flag, prepare guard, owning service, mode, player, start time and done callback captured at
 * construction. AudioPreparedListener calls the same finishPlay when its player is no longer the
 * current one, so both paths share the AtomicBoolean and guard objects handed in here.
 */
package app.overlay.live;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

import android.media.MediaPlayer;

import com.alvavan.app.overlay.OverlayService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * Shared with the prepare listener and the watchdog job for the same playback, and passed
     * through to finishPlay unchanged.
     */
    public final AtomicBoolean finished;
    public final Ref.ObjectRef guard;
    public final OverlayService service;
    public final int mode;
    public final MediaPlayer player;
    public final long startTime;
    public final Function0 onDone;

    public AudioCompletionListener(
            AtomicBoolean finished,
            Ref.ObjectRef guard,
            OverlayService service,
            int mode,
            MediaPlayer player,
            long startTime,
            Function0 onDone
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

        Regex pattern = OverlayService.URL_PATTERN;
        // The null checks cover the captured fields only; the mediaPlayer argument is ignored and
        // the stored player goes to finishPlay instead.
        Intrinsics.checkNotNullParameter(finished, "$finished");
        Intrinsics.checkNotNullParameter(guard, "$prepareGuard");
        Intrinsics.checkNotNullParameter(service, "this$0");
        Intrinsics.checkNotNullParameter(player, "$mp");
        Intrinsics.checkNotNullParameter(onDone, "$onDone");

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
