/*
 * Handles a MediaPlayer finishing preparation of an answer audio clip inside OverlayService. It
 * first marks the service as prepared. Only when this player is still the service's current one
 * and SessionSettings.pendingSync is set does it pin the preferred output device, apply the speed
 * factor and start playback, unless the service is paused. In every other case the playback goes
 * straight to OverlayService.finishPlay. After a start attempt, a failed start goes through
 * onPlayError, and a RetryPlaybackJob coroutine is launched on the service scope as a watchdog;
 * the finished flag and guard are shared with it and with AudioCompletionListener.
 */
package app.overlay.live;

import app.util.ErrorReporter;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.media.AudioDeviceInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;

import com.alvavan.app.overlay.OverlayService;

import java.util.concurrent.atomic.AtomicBoolean;

import app.account.SessionHelper;
import app.autoend.AppLog;
import app.autoend.DiagLogger;
import app.autoend.SessionSettings;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final OverlayService service;
    public final MediaPlayer player;
    /**
     * Despite the name, this is used as the playback speed factor for PlaybackParams.setSpeed, and
     * it is forwarded to onPlayError and the watchdog.
     */
    public final float volume;
    public final AtomicBoolean finished;
    public final Ref.ObjectRef guard;
    public final OverlayService owner;
    public final int mode;
    public final long startedAt;
    public final Function0 onDone;
    public final long requestedAt;
    /**
     * Handed to onPlayError together with fallbackType and url when start throws.
     */
    public final String fallbackText;
    public final int fallbackType;
    public final String url;

    public AudioPreparedListener(OverlayService service, MediaPlayer player, float volume, AtomicBoolean finished, Ref.ObjectRef guard, OverlayService owner, int mode, long startedAt, Function0 onDone, long requestedAt, String text, int fallbackType, String url) {
        this.service = service;
        this.player = player;
        this.volume = volume;
        this.finished = finished;
        this.guard = guard;
        this.owner = owner;
        this.mode = mode;
        this.startedAt = startedAt;
        this.onDone = onDone;
        this.requestedAt = requestedAt;
        this.fallbackText = text;
        this.fallbackType = fallbackType;
        this.url = url;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        final OverlayService targetService = service;
        final MediaPlayer mediaPlayer = player;
        float volume = this.volume;
        AtomicBoolean finishedFlag = finished;
        Ref.ObjectRef guard = this.guard;

        OverlayService owner = this.owner;
        int mode = this.mode;
        long startedAt = this.startedAt;
        final Function0 onDone = this.onDone;
        final long requestedAt = this.requestedAt;
        String fallbackText = this.fallbackText;
        int fallbackType = this.fallbackType;
        String url = this.url;

        Regex pattern = OverlayService.URL_PATTERN;
        Intrinsics.checkNotNullParameter(targetService, "$this_runCatching");
        Intrinsics.checkNotNullParameter(mediaPlayer, "$mp");
        Intrinsics.checkNotNullParameter(finishedFlag, "$finished");
        Intrinsics.checkNotNullParameter(guard, "$prepareGuard");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(onDone, "$onDone");
        Intrinsics.checkNotNullParameter(fallbackText, "$fallbackText");
        Intrinsics.checkNotNullParameter(url, "$url");
        // Set before the current-player check, so even a stale player marks the service as
        // prepared and stamps preparedAt.
        targetService.audioPrepared = true;
        targetService.preparedAt = SystemClock.elapsedRealtime();
        // result starts as Unit and is replaced by a Result.Failure only if start throws, so its
        // type decides success further down.
        Object result = Unit.INSTANCE;
        // Device pinning and speed are applied only to the still-active player while pendingSync
        // holds; a replaced player is left untouched.
        if (targetService.mediaPlayer == mediaPlayer && SessionSettings.pendingSync) {
            if (SessionHelper.applyPreferredDevice(mediaPlayer)) {
                AudioDeviceInfo info = SessionHelper.findPreferredAudioDevice();
                AppLog.logInfo("OverlayService", "音频已钉输出设备: " + (info != null ? SessionHelper.describeAudioDevice(info) : null));
            }

            // A speed of 1.0 needs no PlaybackParams call. Any other value, for example 1.5, is
            // applied; if that fails, the error is only reported and playback carries on without
            // the change.
            if (volume != 1.0f) {
                Object speedResult;
                try {
                    PlaybackParams speed = new PlaybackParams().setSpeed(volume);
                    mp.setPlaybackParams(speed);
                    speedResult = result;
                } catch (Throwable th) {
                    speedResult = ResultKt.createFailure(th);
                }
                if (!(speedResult instanceof Result.Failure)) {
                    AppLog.logInfo("OverlayService", "回答音频变速已生效 " + volume + "×");
                }
                Throwable speedError = speedResult instanceof Result.Failure ? ((Result.Failure) speedResult).exception : null;
                if (speedError != null) {
                    ErrorReporter.report("回答音频变速设置失败，按 1.0× 播放: ", speedError.getMessage(), "OverlayService");
                }
            }
        }

        // The inverse of the condition above: a player that is no longer current, or pendingSync
        // being off, ends this playback through finishPlay instead of starting it.
        if (targetService.mediaPlayer != mediaPlayer || !SessionSettings.pendingSync) {
            OverlayService.finishPlay(finishedFlag, guard, owner, mode, mediaPlayer, startedAt, onDone);
        } else {
            // While paused, nothing is started and no watchdog is launched; the player is left
            // prepared but not started.
            if (targetService.paused) {
                AppLog.logInfo("OverlayService", "音频已就绪但处于暂停，等恢复后接着播（设备与倍速已设置）");
            } else {
                try {
                    mp.start();
                } catch (Throwable th2) {
                    result = ResultKt.createFailure(th2);
                }
                if (!(result instanceof Result.Failure)) {
                    String message = "音频开始播放 " + mediaPlayer.getDuration() + "ms | 实际输出=" + SessionHelper.currentRouteName(mediaPlayer);
                    Pair[] pairArr = new Pair[4];
                    pairArr[0] = new Pair("kind", "audio.start");
                    pairArr[1] = new Pair("contentId", targetService.contentId);
                    pairArr[2] = new Pair("durMs", Integer.valueOf(mediaPlayer.getDuration()));
                    pairArr[3] = new Pair("type", targetService.currentType);
                    AppLog.logInfoWithExtra("OverlayService", message, MapsKt.mapOf(pairArr));
                    // Time from request to start. A start that took over 1200 ms, or a player
                    // reporting no positive duration, is logged as a slow-start keypoint. For
                    // example, a request made 1500 ms earlier gives prepareMs 1500 and produces a
                    // log entry.
                    long prepareMs = SystemClock.elapsedRealtime() - requestedAt;
                    int playDuration = mediaPlayer.getDuration();
                    if (prepareMs > 1200L || playDuration <= 0) {
                        DiagLogger diagLogger = DiagLogger.INSTANCE;
                        int type = targetService.currentType;
                        int queueSize = targetService.audioQueue.size();
                        String route = SessionHelper.currentRouteName(mediaPlayer);
                        DiagLogger.logKeypoint("Audio",
                                ErrorReporter.appendAndBuild(new StringBuilder("起播慢 准备=").append(prepareMs)
                                        .append("ms 时长=").append(playDuration).append("ms type=").append(type)
                                        .append(" 队列=").append(queueSize), " 输出=", route),
                                false, 0L, null);
                    }
                }

                // On a failed start the error path runs, but execution continues, so the watchdog
                // below is still launched.
                Throwable startError = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (startError != null) {
                    ErrorReporter.report("音频 start 失败，回落系统 TTS: ", startError.getMessage(), "OverlayService");
                    OverlayService.onPlayError(mode, owner, mediaPlayer, fallbackText, fallbackType, url, finishedFlag, guard, startedAt, onDone, volume);
                }

                int duration = mp.getDuration();
                // A non-positive duration counts as unknown and becomes null, so the timeout falls
                // back to 120 s.
                Integer durationMs = duration;
                if (duration <= 0) {
                    durationMs = null;
                }

                // Watchdog timeout: duration + 15 s, or 120 s when the duration is unknown
                long timeoutMillis = RangesKt.coerceAtMost(durationMs != null ? durationMs.intValue() + 15000L : 120000L, 180000L);

                // The timeout is capped at 180000 ms. A 30000 ms clip waits 45000 ms, an unknown
                // duration waits 120000 ms, and any clip longer than 165000 ms is held at 180000
                // ms.
                BuildersKt.launch(targetService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, cont) -> new RetryPlaybackJob(timeoutMillis, finishedFlag, targetService, mediaPlayer, mode, owner, fallbackText, fallbackType, url, guard, startedAt, onDone, volume).run(cont));
            }
        }
    }
}
