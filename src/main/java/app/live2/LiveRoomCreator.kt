package app.live2

import app.live.LiveApi
import org.json.JSONObject

/**
 * 新建直播间的网络层：只负责把请求发出去，之后的 UI 恢复交给调用方处理。
 * 本方法内不切线程。
 *
 * @param authToken 接口 token
 * @param roomName 直播间名
 * @param remark 备注，可空；内部自行 trim 并按空白忽略
 */
class LiveRoomCreator {

    /**
     * 把建房请求提交到 /app/member-live-room/add-room：
     * roomName、roomType（固定为 1）必带，remark 非空白时才带上。
     */
    suspend fun create(
        authToken: String,
        roomName: String,
        remark: String?,
    ) {
        val payload = JSONObject()
            .put("roomName", roomName)
            .put("roomType", 1)
        // Example: "  note " is sent as "note"; null or "   " leaves remark out entirely.
        if (!remark.isNullOrBlank()) payload.put("remark", remark.trim())
        // Errors propagate to the caller, who also picks the thread.
        LiveApi.postApi("/app/member-live-room/add-room", authToken, payload)
    }
}
