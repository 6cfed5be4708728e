/*
 * Activates the given brief's room using the supplied jwt.
 */
package app.live2

import app.live.LiveApi
import app.live.RoomBrief

internal suspend fun syncItemTask(jwt: String, item: RoomBrief) {
    LiveApi.activateRoom(item.roomId, jwt)
}
