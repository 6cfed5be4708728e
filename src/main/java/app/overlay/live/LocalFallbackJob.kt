/*
 * Downloads the stream through cacheAudio and, if the session is still current, restarts playback
 * from the local file. If no file comes back, it reports the failure and passes its retry
 * arguments unchanged to OverlayService.onPlayError. Most fields exist only to be forwarded to
 * startPlayback or onPlayError.
 */
package app.overlay.live

import android.media.MediaPlayer
import com.alvavan.app.overlay.OverlayService
import app.autoend.AppLog
import app.util.ErrorReporter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/** 起播超时后改为下载到本地文件播放；下载失败则走常规重试 */
class LocalFallbackJob(
    private val service: OverlayService,
    private val url: String,
    private val sessionId: Int,
    private val cancelled: AtomicBoolean,
    private val roomKey: String,
    private val volume: Float,
    private val startedAt: Long,
    private val callback: () -> Unit,
    private val retryService: OverlayService,
    private val player: MediaPlayer,
    private val index: Int,
    private val retryState: Ref.ObjectRef<Any?>,
) {
    suspend fun run() {
        val cached = service.cacheAudio(url)
        // Checked after the suspending download, because the session may have changed, been
        // cancelled or become backlogged in the meantime. In that case neither playback nor a
        // retry happens.
        if (sessionId != service.frameCount || cancelled.get() || service.backlogged) {
            return
        }
        if (cached != null) {
            AppLog.logInfoWithExtra(
                "OverlayService",
                "起播超时已改用本地文件兜底：${cached.name}（${cached.length() / 1024}KB）",
                mapOf(
                    "kind" to "audio.local.fallback",
                    "contentId" to service.contentId,
                ),
            )
            // Unlike a normal restart, this passes the cached file's absolute path as the local
            // source.
            service.startPlayback(url, roomKey, volume, startedAt, 1, cached.absolutePath, callback)
        } else {
            ErrorReporter.reportError(
                "本地兜底下载失败，走常规重试：url=",
                AppLog.sanitizeUrl(url),
                "OverlayService",
            )
            OverlayService.onPlayError(
                sessionId,
                retryService,
                player,
                roomKey,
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
}
