package app.ui

import app.live.ApiClient
import org.json.JSONObject

/**
 * The constant 7 comes first and liveLabel second, unlike the other fetchers.
 */
suspend fun fetchModule(liveLabel: String): JSONObject? = ApiClient.getCoinSummary(7, liveLabel)
