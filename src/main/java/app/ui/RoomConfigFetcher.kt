package app.ui

import app.live.ApiClient
import app.live.BackendRoom

/**
 * Errors are not caught here. refreshPageConfig handles them.
 */
suspend fun fetchRoomConfig(roomId: Long, liveLabel: String): BackendRoom = ApiClient.getRoomDetail(roomId, liveLabel)
