/*
 * Handles a MediaPlayer error for one playback attempt. It logs the error codes and the time since
 * startTimeMs, then passes the whole captured playback context to OverlayService.onPlayError,
 * which continues the fallback. Returning true tells MediaPlayer the error is handled, so the
 * completion listener is not invoked for it.
 */
package app.overlay.live;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import android.media.MediaPlayer;
import android.os.SystemClock;

import app.autoend.AppLog;
import app.autoend.DiagLogger;

import com.alvavan.app.overlay.OverlayService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MediaPlayer 错误监听：记录错误码与起播耗时，并交由服务继续出错回退处理。
 * 返回 true 表示错误已在此处处理。
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final String url;
    public final long startTimeMs;
    public final int generation;
    public final OverlayService service;
    public final MediaPlayer player;
    public final String fallbackText;
    public final int attempt;
    /**
     * finished and prepareGuard are shared mutable objects, so changes made through them by
     * onPlayError are seen by every other holder of the same instances.
     */
    public final AtomicBoolean finished;
    public final Ref.ObjectRef prepareGuard;
    public final long deadlineMs;
    public final Function0 onDone;
    public final float volume;

    public PlaybackErrorListener(String url, long startTimeMs, int generation, OverlayService service, MediaPlayer player, String fallbackText, int attempt, AtomicBoolean finished, Ref.ObjectRef prepareGuard, long deadlineMs, Function0 onDone, float volume) {
        this.url = url;
        this.startTimeMs = startTimeMs;
        this.generation = generation;
        this.service = service;
        this.player = player;
        this.fallbackText = fallbackText;
        this.attempt = attempt;
        this.finished = finished;
        this.prepareGuard = prepareGuard;
        this.deadlineMs = deadlineMs;
        this.onDone = onDone;
        this.volume = volume;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.logWarn("OverlayService", "MediaPlayer 错误 what=" + what + " extra=" + extra + " url=" + AppLog.sanitizeUrl(this.url));
        // The diagnostic entry truncates the URL to its first 60 characters, while the warning log
        // uses the sanitized form. The elapsed time uses the elapsedRealtime clock, so startTimeMs
        // must come from that same clock.
        DiagLogger.logKeypoint("Audio",
                "MediaPlayer 错误 what=" + what + " extra=" + extra + " 耗时="
                + (SystemClock.elapsedRealtime() - this.startTimeMs) + "ms url=" + StringsKt.take(this.url, 60), true, 0L, null);
        // All captured fields are forwarded unchanged, in the order onPlayError takes them.
        OverlayService.onPlayError(this.generation, this.service, this.player, this.fallbackText, this.attempt, this.url, this.finished, this.prepareGuard, this.deadlineMs, this.onDone, this.volume);
        return true;
    }
}
