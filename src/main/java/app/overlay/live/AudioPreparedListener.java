package app.overlay.live;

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

/**
 * Runs when the player has prepared. It acts only if this player is still the service's current
 * one and pendingSync is set. Otherwise the play is closed out through finishPlay without
 * starting.
 */
public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final OverlayService service;
    public final MediaPlayer player;
    public final float volume;
    public final AtomicBoolean finished;
    public final o0.n_2 guard;
    public final OverlayService owner;
    public final int mode;
    public final long startedAt;
    public final n0.a_2 onDone;
    public final long requestedAt;
    public final String fallbackText;
    public final int fallbackType;
    public final String url;

    public AudioPreparedListener(OverlayService service, MediaPlayer player, float volume, AtomicBoolean finished, o0.n_2 guard, OverlayService owner, int mode, long startedAt, n0.a_2 onDone, long requestedAt, String text, int fallbackType, String url) {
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
        o0.n_2 guard = this.guard;

        OverlayService owner = this.owner;
        int mode = this.mode;
        long startedAt = this.startedAt;
        final n0.a_2 onDone = this.onDone;
        final long requestedAt = this.requestedAt;
        String fallbackText = this.fallbackText;
        int fallbackType = this.fallbackType;
        String url = this.url;

        v0.h_2 pattern = OverlayService.URL_PATTERN;
        o0.g_2.e(targetService, "$this_runCatching");
        o0.g_2.e(mediaPlayer, "$mp");
        o0.g_2.e(finishedFlag, "$finished");
        o0.g_2.e(guard, "$prepareGuard");
        o0.g_2.e(owner, "this$0");
        o0.g_2.e(onDone, "$onDone");
        o0.g_2.e(fallbackText, "$fallbackText");
        o0.g_2.e(url, "$url");
        // The prepared flag and time are recorded even for a player that is no longer current.
        targetService.audioPrepared = true;
        targetService.preparedAt = SystemClock.elapsedRealtime();
        Object result = b0.h_2.a;
        if (targetService.mediaPlayer == mediaPlayer && SessionSettings.pendingSync) {
            if (SessionHelper.applyPreferredDevice(mediaPlayer)) {
                AudioDeviceInfo info = SessionHelper.findPreferredAudioDevice();
                AppLog.info("OverlayService", "音频已钉输出设备: " + (info != null ? SessionHelper.describeAudioDevice(info) : null));
            }

            // The value held in volume is applied as the playback speed, and 1.0 skips this step.
            // If setting it fails, only a log is written and playback runs at normal speed.
            if (volume != 1.0f) {
                Object speedResult;
                try {
                    PlaybackParams speed = new PlaybackParams().setSpeed(volume);
                    mp.setPlaybackParams(speed);
                    speedResult = result;
                } catch (Throwable th) {
                    speedResult = K0.l_2.r(th);
                }
                if (!(speedResult instanceof b0.c_2)) {
                    AppLog.info("OverlayService", "回答音频变速已生效 " + volume + "×");
                }
                Throwable speedError = b0.d_2.a(speedResult);
                if (speedError != null) {
                    J0.b_2.q("回答音频变速设置失败，按 1.0× 播放: ", speedError.getMessage(), "OverlayService");
                }
            }
        }

        // Uses the same condition as above, checked again before anything is started.
        if (targetService.mediaPlayer != mediaPlayer || !SessionSettings.pendingSync) {
            OverlayService.finishPlay(finishedFlag, guard, owner, mode, mediaPlayer, startedAt, onDone);
        } else {
            // While paused, nothing is started and no watchdog is launched here. Device and speed
            // are already applied.
            if (targetService.paused) {
                AppLog.info("OverlayService", "音频已就绪但处于暂停，等恢复后接着播（设备与倍速已设置）");
            } else {
                try {
                    // result still holds unit from above, so a start that does not throw leaves it
                    // unchanged.
                    mp.start();
                } catch (Throwable th2) {
                    result = K0.l_2.r(th2);
                }
                if (!(result instanceof b0.c_2)) {
                    String message = "音频开始播放 " + mediaPlayer.getDuration() + "ms | 实际输出=" + SessionHelper.currentRouteName(mediaPlayer);
                    b0.b_2[] pairArr = new b0.b_2[4];
                    pairArr[0] = new b0.b_2("kind", "audio.start");
                    pairArr[1] = new b0.b_2("contentId", targetService.contentId);
                    pairArr[2] = new b0.b_2("durMs", Integer.valueOf(mediaPlayer.getDuration()));
                    pairArr[3] = new b0.b_2("type", targetService.currentType);
                    AppLog.infoWithExtra("OverlayService", message, c0.t_2.e0(pairArr));
                    long prepareMs = SystemClock.elapsedRealtime() - requestedAt;
                    int playDuration = mediaPlayer.getDuration();
                    // Logs a slow start when more than 1200 ms passed since requestedAt, or when
                    // the duration is unknown. For example, a request at 1000 and start at 2500
                    // gives 1500 ms, which is logged.
                    if (prepareMs > 1200L || playDuration <= 0) {
                        DiagLogger diagLogger = DiagLogger.INSTANCE;
                        int type = targetService.currentType;
                        int queueSize = targetService.audioQueue.size();
                        String route = SessionHelper.currentRouteName(mediaPlayer);
                        DiagLogger.logKeypoint("Audio",
                                J0.b_2.j(new StringBuilder("起播慢 准备=").append(prepareMs)
                                        .append("ms 时长=").append(playDuration).append("ms type=").append(type)
                                        .append(" 队列=").append(queueSize), " 输出=", route),
                                false, 0L, null, 28);
                    }
                }

                Throwable startError = b0.d_2.a(result);
                // On a start failure, onPlayError gets the full play state. The watchdog below is
                // still launched afterwards.
                if (startError != null) {
                    J0.b_2.q("音频 start 失败，回落系统 TTS: ", startError.getMessage(), "OverlayService");
                    OverlayService.onPlayError(mode, owner, mediaPlayer, fallbackText, fallbackType, url, finishedFlag, guard, startedAt, onDone, volume);
                }

                // A duration of zero or less counts as unknown. For example, 30000 ms gives 45000
                // ms, and unknown gives 120000 ms; each is passed to h along with 180000.
                int duration = mp.getDuration();
                Integer durationMs = duration;
                if (duration <= 0) {
                    durationMs = null;
                }

                // Watchdog timeout: duration + 15 s, or 120 s when the duration is unknown
                long timeoutMillis = e0.g_2.h(durationMs != null ? durationMs.intValue() + 15000L : 120000L, 180000L);

                // The watchdog shares the finished flag, guard and onDone with the completion
                // listener and finishPlay.
                w0.w_2.m(targetService.scope, null,
                        new RetryPlaybackJob(timeoutMillis, finishedFlag, targetService, mediaPlayer, mode, owner, fallbackText, fallbackType, url, guard, startedAt, onDone, volume, null),
                        0x3);
            }
        }
    }
}
