/*
 * Returns the detail of the room in SessionHelper.room for this token, or null when no room is
 * set.
 */
package app.live2

import app.account.SessionHelper
import app.live.BackendRoom
import app.live.LiveApi

class LatestVersionFetchTask(private val token: String) {
    suspend operator fun invoke(): BackendRoom? {
        val room = SessionHelper.room ?: return null
        return LiveApi.getRoomDetail(room.roomId, this.token)
    }
}
