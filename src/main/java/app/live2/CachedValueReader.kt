package app.live2

import app.live.BackendRoom
import app.live.LiveApi
import app.live.RoomBrief

/**
 * 按 [guard] 中的 id 拉取房间详情。
 */
internal suspend fun readCachedRoom(guard: RoomBrief, token: String): BackendRoom {
    // This fetches remotely by guard.id on every call; nothing here caches.
    return LiveApi.getRoomDetail(guard.roomId, token)
}
