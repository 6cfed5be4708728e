/*
 * Looks up member detail through LiveApi on the caller's dispatcher, so callers must move it off
 * the main thread themselves.
 */
package app.ui

import app.live.LiveApi

class FetchDataTask(private val query: String) {
    suspend fun run(): app.live.MemberBrief? {
        return LiveApi.getMemberDetail(query)
    }
}
