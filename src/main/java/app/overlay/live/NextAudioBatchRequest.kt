package app.overlay.live

import android.util.Log
import app.autoend.AppLog
import app.live.LiveApi
import com.alvavan.app.overlay.OverlayService
import org.json.JSONObject

/**
 * 开播后请求下一批话术音频：POST /app/liveRoom/generateNextHostAudio/{liveRoomId}，带空 JSON body。
 *
 * @param token       请求 token
 * @param liveRoomId  当前直播间 ID
 * @param contentId   内容 ID（用于日志 / 失败时从集合移除）
 * @param service     当前 OverlayService，用于访问 [OverlayService.seenDanmu]
 */
internal suspend fun requestNextAudioBatch(
    token: String,
    liveRoomId: Long?,
    contentId: Long,
    service: OverlayService
) {
    // Any exception from the request is caught here and handled below, so this function never
    // throws it to the caller.
    runCatching {
        // A null liveRoomId throws inside runCatching, so it takes the failure path and contentId
        // is removed from seenDanmu.
        LiveApi.postApi("/app/liveRoom/generateNextHostAudio/${liveRoomId!!}", token, JSONObject())
    }.onSuccess {
        Log.d("OverlayService", "已请求下一批话术 contentId=$contentId")
        AppLog.logInfo("OverlayService", "已请求下一批话术 contentId=$contentId")
    }.onFailure { e ->
        // 请求失败时从集合移除
        service.seenDanmu.remove(contentId)
        Log.w("OverlayService", "请求下一批话术失败 contentId=$contentId: ${e.message}")
        AppLog.logWarn("OverlayService", "请求下一批话术失败 contentId=$contentId: ${e.message}")
    }
}
