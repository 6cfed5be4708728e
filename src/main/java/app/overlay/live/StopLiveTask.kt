/*
 * Ends a live session with three kinds of outcome. A local-only shutdown happens when session data
 * is missing or the cloud reports the record gone. An error is left for retry when stopLive fails
 * or the read-back still shows live. Otherwise the session shuts down normally. Every path clears
 * service.stopping, and endSession runs only on the paths that end the session.
 */
package app.overlay.live

import android.util.Log
import com.alvavan.app.overlay.OverlayService
import app.account.LiveUpdateUtils
import app.autoend.AppLog
import app.autoend.DiagLogger
import app.live.LiveApi
import kotlinx.coroutines.CoroutineScope

/** 停播：调 stopLive，再回读云端 liveStatus 确认已结束。 */
internal class StopLiveTask(
    private val service: OverlayService,
    private val recordId: Long?,
    private val token: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tokenVal = token
        // Without a token or recordId the cloud cannot be called, so the session ends locally and
        // the user is asked to start a new broadcast.
        if (tokenVal.isNullOrBlank() || recordId == null) {
            AppLog.logWarn("OverlayService", "结束直播缺会话信息（token空=${tokenVal.isNullOrBlank()} recordId=$recordId），本地收口")
            DiagLogger.logKeypoint("Live", "停播缺会话信息，本地收口 record=$recordId token空=${tokenVal.isNullOrBlank()}", upload = true)
            service.endSession()
            service.stopping = false
            OverlayService.notifyCloud(service, "缺少云端场次信息，已在本地结束本场，请重新开播")
            return
        }
        val guardMsg = "结束直播：调用 stopLive record=$recordId（用户点结束 / 自动下播） | thread=${Thread.currentThread().name}"
        AppLog.logInfo("LiveGuard", guardMsg)
        // Wrapped in runCatching so an exception from Log.d cannot abort the stop.
        runCatching { Log.d("LiveGuard", guardMsg) }
        val stopResult = runCatching { LiveApi.stopLiveRoom(recordId!!, tokenVal) }
        val stopErr = stopResult.exceptionOrNull()
        if (stopErr != null) {
            val errMsg = OverlayService.describeError("结束直播失败", stopErr)
            // Error text saying the record is missing or already ended means the cloud side is
            // closed, so it is handled like a successful stop.
            val recordMissing = errMsg.contains("直播记录不存在") || errMsg.contains("场次不存在") ||
                errMsg.contains("已结束") || errMsg.contains("已经结束")
            if (recordMissing) {
                AppLog.logWarn("OverlayService", "云端场次已不存在 record=$recordId（$errMsg）→ 本地收口")
                DiagLogger.logKeypoint("Live", "停播时云端场次已不存在，本地收口 record=$recordId 原因=$errMsg", upload = true)
                service.endSession()
                service.stopping = false
                OverlayService.notifyCloud(service, "云端这一场已经结束，已回到待播状态")
                return
            }
            AppLog.logOverlayError("云端停播失败 record=$recordId：$errMsg")
            DiagLogger.logKeypoint("Live", "停播失败 record=$recordId：${errMsg.take(120)}", upload = true)
            // Any other failure keeps the session open and clears stopping so the user can retry.
            // The message shows only if an activity is attached.
            service.activity?.let { LiveUpdateUtils.showErrorOnActivity(it, "结束直播失败：$errMsg（云端场次仍为直播中，请重试）") }
            service.stopping = false
            return
        }
        // 停播调用成功后回读 liveStatus，确认云端已结束
        val status = runCatching { LiveApi.getLiveStatus(recordId!!, tokenVal) }.getOrNull()
        // Only a liveStatus of exactly 1 blocks the shutdown. A missing field defaults to -1 and
        // lets it through.
        val cloudStillLive = status?.optInt("liveStatus", -1) == 1
        if (cloudStillLive) {
            AppLog.logOverlayError("停播接口返回成功但云端仍直播中 record=$recordId")
            DiagLogger.logKeypoint("Live", "停播返回成功但云端仍直播中 record=$recordId（继续计费风险）", upload = true)
            service.activity?.let { LiveUpdateUtils.showErrorOnActivity(it, "结束直播失败：云端场次仍在直播中，请重试或联系客服") }
            service.stopping = false
            return
        }
        AppLog.logInfo("OverlayService", "云端停播已确认 record=$recordId status=${status?.optInt("liveStatus", -1)}")
        DiagLogger.logKeypoint("Live", "下播完成 record=$recordId 回读status=${status?.optInt("liveStatus", -1)}", upload = true)
        service.endSession()
        service.stopping = false
    }
}
