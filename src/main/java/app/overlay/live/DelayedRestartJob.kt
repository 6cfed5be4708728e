package app.overlay.live

import com.alvavan.app.overlay.OverlayService
import app.autoend.SessionSettings
import kotlinx.coroutines.delay

/** 延迟 1.5s 后，若仍是同一场且正在直播，重新起播 */
class DelayedRestartJob(
    private val sessionId: Int,
    private val service: OverlayService,
    private val url: String,
    private val roomKey: String,
    private val volume: Float,
    private val startedAt: Long,
    private val callback: () -> Unit,
) {
    /**
     * Nothing happens unless sessionId still equals service.frameCount after 1.5 s and
     * SessionSettings.pendingSync is true. Unlike LocalFallbackJob, no local path is passed.
     */
    suspend fun run() {
        delay(1500L)
        if (sessionId == service.frameCount && SessionSettings.pendingSync) {
            // 本地文件路径取默认值
            service.startPlayback(url, roomKey, volume, startedAt, 1, callback = callback)
        }
    }
}
