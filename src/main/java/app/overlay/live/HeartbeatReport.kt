package app.overlay.live

import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.DiagLogger
import app.live.LiveRoomHeartbeat
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * One live heartbeat from the service's timer: posts the record's collect state (0 idle,
 * 1 streaming, 2 stale or disconnected), the last frame time and the room's voice to
 * /app/liveRoom/heartbeat on IO, and logs a failed one with how long the live has run.
 */
class HeartbeatReport(
    private val token: String,
    private val recordId: Long,
    private val collectState: Int,
    private val lastFrameAt: Long,
    private val liveStartedAt: Long,
    private val service: OverlayService,
) {
    suspend operator fun invoke() {
        val speakerModelId = SessionHelper.room?.speakerModelId ?: 0L
        val ok = withContext(Dispatchers.IO) {
            val call = LiveRoomHeartbeat(recordId, collectState, lastFrameAt, speakerModelId, token, null)
            // The call is blocking HTTP: it answers at once with a Boolean, never suspending.
            suspendCoroutineUninterceptedOrReturn<Any?> { cont -> call.invoke(this, cont) } as? Boolean ?: false
        }
        if (!ok) {
            val liveMinutes = if (liveStartedAt > 0L) (System.currentTimeMillis() - liveStartedAt) / 60000L else -1L
            AppLog.logWarn(
                "OverlayService",
                "心跳失败 record=$recordId state=$collectState 已播=${liveMinutes}分钟 streaming=${service.streaming}",
            )
            DiagLogger.logKeypoint("Heartbeat", "心跳失败 record=$recordId state=$collectState", true, 60_000L, null)
        }
    }
}
