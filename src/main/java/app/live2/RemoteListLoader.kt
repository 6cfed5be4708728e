/*
 * Fetches a room's detail by id and returns LiveApi.getRoomDetail's result unchanged.
 */
package app.live2

import app.live.BackendRoom
import app.live.LiveApi

/**
 * 拉取远端房间详情。
 */
internal suspend fun loadRemoteList(roomId: Long, token: String): BackendRoom? {
    return LiveApi.getRoomDetail(roomId, token)
}
