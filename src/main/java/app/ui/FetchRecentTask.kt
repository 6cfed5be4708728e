package app.ui

import app.live.ApiClient

class FetchRecentTask(private val query: String) {
    suspend fun run(): org.json.JSONObject? {
        return ApiClient.fetchMessagesPage(20, query)
    }
}
