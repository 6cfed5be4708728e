package app.ui

import app.live.ApiClient
import org.json.JSONObject

/**
 * May return null, and callers must handle it.
 */
suspend fun fetchRoomInfo(liveLabel: String): JSONObject? = ApiClient.getMemberDetail(liveLabel)
