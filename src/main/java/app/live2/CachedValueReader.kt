package app.live2

import app.live.BackendRoom
import app.live.LiveApi
import app.live.PrepareGuard

/**
 * 按 [guard] 中的 id 拉取房间详情。
 */
internal suspend fun readCachedRoom(guard: PrepareGuard, token: String): BackendRoom? {
    // This fetches remotely by guard.id on every call; nothing here caches.
    return LiveApi.getRoomDetail(guard.id, token)
}
