/*
 * Posts the room id with a fixed liveType to the advanced settings API, returning any thrown error
 * as a failed Result.
 */
package app.live2

import app.live.LiveApi
import org.json.JSONObject

class LiveTypeUploader(private val token: String, private val roomId: Long) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val body = JSONObject()
            .put("roomId", roomId)
            .put("liveType", 1)
        LiveApi.updateAdvancedSettings(token, body)
    }
}
