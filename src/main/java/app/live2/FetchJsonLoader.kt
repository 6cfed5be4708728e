/*
 * Loads advanced settings as JSON: a positive roomName selects getAdvancedSettings, while null,
 * zero or negative falls back to getLastAdvancedSettings by roomShortId.
 */
package app.live2

import app.live.LiveApi
import org.json.JSONObject

private suspend fun FetchJsonLoader(
    roomName: Long?,
    roomShortId: Long,
    fetchMessagesPage: String
): JSONObject? {
    val result = if (roomName != null && roomName > 0L) {
        LiveApi.getAdvancedSettings(roomName, fetchMessagesPage)
    } else {
        LiveApi.getLastAdvancedSettings(roomShortId, fetchMessagesPage)
    }
    return result
}
