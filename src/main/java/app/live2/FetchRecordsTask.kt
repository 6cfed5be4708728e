/*
 * Fetches one page of live-review records for a keyword, with the fixed arguments 1 and 500.
 */
package app.live2

import app.live.LiveApi

internal suspend fun fetchRecordsTask(keyword: String, page: Long) = LiveApi.getLiveReview(keyword, page, 1, 500)
