/*
 * After waiting delayMs, forwards its arguments to OverlayService.onPlayError unless the job was
 * cancelled, the service now holds a different MediaPlayer, or the service is backlogged.
 * streamKey occupies the argument slot that LocalFallbackJob fills with roomKey.
 */
package app.overlay.live

import android.media.MediaPlayer
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/** 等待一段时间后，若未取消且播放器仍是当前实例，走常规播放失败重试 */
class RetryPlaybackJob(
    private val delayMs: Long,
    private val cancelled: AtomicBoolean,
    private val service: OverlayService,
    private val player: MediaPlayer,
    private val sessionId: Int,
    private val retryService: OverlayService,
    private val streamKey: String,
    private val index: Int,
    private val url: String,
    private val retryState: Ref.ObjectRef<Any?>,
    private val startedAt: Long,
    private val callback: () -> Unit,
    private val volume: Float,
) {
    suspend fun run() {
        delay(delayMs)
        // An identity comparison, so any replacement player instance marks this retry as stale and
        // skips it.
        if (cancelled.get() || service.mediaPlayer !== player || service.backlogged) {
            return
        }
        OverlayService.onPlayError(
            sessionId,
            retryService,
            player,
            streamKey,
            index,
            url,
            cancelled,
            retryState,
            startedAt,
            callback,
            volume,
        )
    }
}
