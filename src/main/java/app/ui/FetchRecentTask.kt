/*
 * Fetches the latest messages for the id, passing 20 as the second argument, on the caller's
 * dispatcher.
 */
package app.ui

import app.live.LiveApi

class FetchRecentTask(private val query: String) {
    suspend fun run(): org.json.JSONObject? {
        return LiveApi.listLatestMessages(query, 20)
    }
}
