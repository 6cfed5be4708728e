package app.live2

import app.live.LiveApi
import org.json.JSONObject

/**
 * 提交直播间类型变更。请求体
 * `{"roomId": roomId, "liveType": liveType}`。
 *
 * @param token 登录口令
 * @param roomId 直播间 roomId
 * @param liveType 新直播间类型
 * @throws Exception 请求失败
 */
suspend fun updateRoomLiveType(token: String, roomId: Long, liveType: Int) {
    // Example: roomId 12 with liveType 2 sends {"roomId":12,"liveType":2}.
    val j = JSONObject()
        .put("roomId", roomId)
        .put("liveType", liveType)
    // Errors are not caught here and reach the caller.
    LiveApi.updateAdvancedSettings(token, j)
}
