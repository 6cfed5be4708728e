package app.ui

import app.live.ApiClient

/**
 * Suspend wrapper; timeoutMs and text pass to ApiClient unchanged.
 */
internal suspend fun cloudSynthesisJob(timeoutMs: Long, text: String) = ApiClient.getCurrentRecordId(timeoutMs, text)
