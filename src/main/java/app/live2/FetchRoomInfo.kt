/*
 * Fetches a room's detail from the live API by its roomId and returns it untyped.
 */
package app.live2

import app.live.LiveApi
import app.live.RoomBrief

class FetchRoomInfo(
    private val token: String,
    private val info: RoomBrief
) {

    suspend fun invokeSuspend(result: Any?): Any {
        return LiveApi.getRoomDetail(info.roomId, token)
    }
}
