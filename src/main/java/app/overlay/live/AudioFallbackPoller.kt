/*
 * Polls for more audio while the playback queue is empty and nothing is playing, so narration can
 * resume. run loops only while the scope is active, pendingSync is set, the service is neither
 * stopping nor backlogged, finished is true, and the queue and player are idle. Each round stops
 * once at least one fetched item is accepted by enqueueAudio; otherwise it waits with a growing
 * backoff.
 */
package app.overlay.live

import app.autoend.AppLog
import app.autoend.SessionSettings
import app.live.LiveApi
import app.util.ErrorReporter
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 播放队列已空时的持续播讲兜底轮询协程
 */
class AudioFallbackPoller(
    private val recordId: Long?,
    private val service: OverlayService,
    private val pageUrl: String,
) {

    /**
     * Starts at 8 s and doubles after every empty round (8, 16, 32, 60, 60… s); run never resets
     * it.
     */
    private var backoffMs = 8_000L
    private var emptyRounds = 0

    suspend fun run(scope: CoroutineScope) {
        AppLog.logInfo("OverlayService", "播放队列已空，启动持续播讲兜底轮询 record=$recordId")
        while (scope.isActive && SessionSettings.pendingSync &&
            !service.stopping && !service.backlogged && service.finished &&
            service.audioQueue.isEmpty() && !service.audioPlaying
        ) {
            val list = runCatching {
                LiveApi.fetchNextAudio(recordId!!, pageUrl)
            }.getOrElse { e ->
                ErrorReporter.report("续播兜底拉取失败: ", e.message, "OverlayService")
                // A failed fetch counts as an empty round, so errors also back off instead of
                // retrying at once.
                emptyList()
            }
            if (list.isNotEmpty()) {
                var enqueued = 0
                for (a in list) {
                    if (service.enqueueAudio(a, countTowardTotal = true)) enqueued++
                }
                if (enqueued > 0) {
                    val pulsOdd = list.size - enqueued
                    AppLog.logInfoWithExtra(
                        "OverlayService",
                        "续播兜底拉到 ${list.size} 条音频（实际入队 $enqueued 条，去重掉 $pulsOdd 条），恢复播讲",
                        mapOf("kind" to "audio.resume", "n" to enqueued)
                    )
                    break
                }
                // 全部被去重过滤时按未拉到处理：空轮计数 + 退避续拉
            }
            emptyRounds++
            AppLog.logWarn("OverlayService", "续播兜底：暂无新音频（连续 $emptyRounds 轮空），${backoffMs / 1000}s 后再试")
            delay(backoffMs)
            backoffMs = (backoffMs * 2).coerceAtMost(60_000L)
        }
        // Skips the exit log when the loop ended because the scope was cancelled.
        if (scope.isActive) {
            AppLog.logInfo(
                "OverlayService",
                "续播兜底退出 live=${SessionSettings.pendingSync} queue=${service.audioQueue.size} playing=${service.audioPlaying}"
            )
        }
    }
}
