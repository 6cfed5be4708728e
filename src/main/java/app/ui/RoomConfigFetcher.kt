/*
 * A suspend wrapper that loads one room's backend detail for the label.
 */
package app.ui

import app.live.LiveApi
import app.live.BackendRoom

suspend fun fetchRoomConfig(roomId: Long, liveLabel: String): BackendRoom = LiveApi.getRoomDetail(roomId, liveLabel)
