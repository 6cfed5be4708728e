/*
 * Guards one playback start against never becoming prepared. When run, it acts only if its
 * generation still matches service.frameCount and the attempt is not finished, resumable or
 * backlogged, so tasks left over from earlier attempts do nothing. It records the timeout in the
 * log and in a keyed diagnostic entry. It then uses onPlayError directly for a local file, or
 * launches a LocalFallbackJob coroutine in the service scope for a remote URL.
 */
package app.overlay.live;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.media.MediaPlayer;

import app.autoend.AppLog;
import app.autoend.DiagLogger;

import com.alvavan.app.overlay.OverlayService;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * 起播超时保护任务。
 * 触发条件：
 * - 起播 12s 后仍未 prepared，且本轮播放未结束
 * 主要行为：
 * - 记录超时日志与诊断信息
 * - 本地文件走出错回退，远端 URL 另起协程处理
 */
public final class PrepareTimeoutTask implements Runnable {

    public final int generation;
    public final OverlayService service;
    public final AtomicBoolean finished;
    public final String localPath;
    public final String url;
    /**
     * Both service and owner are service references. The checks and the coroutine scope use
     * service, while onPlayError receives owner.
     */
    public final OverlayService owner;
    public final MediaPlayer player;
    public final String fallbackText;
    public final int startPos;
    public final Ref.ObjectRef prepareGuard;
    public final long deadlineMs;
    public final Function0 onDone;
    public final float volume;

    public PrepareTimeoutTask(int generation, OverlayService service, AtomicBoolean finished, String localPath, String url, OverlayService owner, MediaPlayer player, String fallbackText, int startPos, Ref.ObjectRef prepareGuard, long deadlineMs, Function0 onDone, float volume) {
        this.generation = generation;
        this.service = service;
        this.finished = finished;
        this.localPath = localPath;
        this.url = url;
        this.owner = owner;
        this.player = player;
        this.fallbackText = fallbackText;
        this.startPos = startPos;
        this.prepareGuard = prepareGuard;
        this.deadlineMs = deadlineMs;
        this.onDone = onDone;
        this.volume = volume;
    }

    @Override
    public final void run() {
        OverlayService service = this.service;
        // The 12000 ms appears only in the message text; this class does not set the delay it is
        // posted with.
        if (generation == service.frameCount && !finished.get() && !service.canResume && !service.backlogged) {
            long contentId = service.contentId;
            boolean local = localPath != null;
            AppLog.logWarn("OverlayService",
                    "起播超时 12000ms 仍未 prepared，判定起播失败 contentId="
                    + contentId + " local=" + local + " url=" + AppLog.sanitizeUrl(url));
            String message = "起播超时 12000ms 未就绪 contentId=" + service.contentId + " local="
                    + (localPath != null);
            // The extras map has three entries: kind, contentId and timeoutMs, attached to the
            // diagnostic entry as structured fields.
            Pair[] extras = new Pair[3];
            extras[0] = new Pair("kind", "audio.prepare.timeout");
            Long contentIdValue = service.contentId;
            extras[1] = new Pair("contentId", contentIdValue);
            Long timeoutMs = 12000L;
            extras[2] = new Pair("timeoutMs", timeoutMs);
            DiagLogger.logKeypoint("Audio", message, true, 0L, MapsKt.mapOf(extras));
            if (localPath != null) {
                OverlayService.onPlayError(generation, owner, player, fallbackText, startPos, url, finished, prepareGuard, deadlineMs, onDone, volume);
            } else {
                // The launch adds no context of its own and starts immediately by default, so the
                // job runs in the context of service.scope. The lambda ignores its scope argument
                // and passes the continuation straight to run.
                BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new LocalFallbackJob(service, url, generation, finished, fallbackText, volume, deadlineMs, onDone, owner, player, startPos, prepareGuard).run(cont));
            }
        }
    }
}
