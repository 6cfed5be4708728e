package app.ui

import app.live.ApiClient

class FetchDataTask(private val query: String) {
    suspend fun run(): app.live.MemberBrief? {
        return ApiClient.getMemberDetail(query)
    }
}
