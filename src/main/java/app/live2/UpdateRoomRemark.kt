/*
 * Posts a room's new name and remark to the room-update endpoint with the given token. A null
 * remark is sent as an empty string, otherwise trimmed, and the response is discarded.
 */
package app.live2

import app.live.LiveApi
import app.live.RoomBrief
import org.json.JSONObject

class UpdateRoomRemark(
    private val token: String,
    private val info: RoomBrief,
    private val name: String,
    private val textOrEmpty: String?
) {

    suspend fun invokeSuspend(result: Any?): Any {
        val remark = (textOrEmpty?.trim()?.toString() ?: "")
        LiveApi.postApi(
            "/app/member-live-room/update-room",
            this.token,
            JSONObject().put("roomId", info.roomId).put("roomName", name).put("remark", remark)
        )
        return Unit
    }
}
