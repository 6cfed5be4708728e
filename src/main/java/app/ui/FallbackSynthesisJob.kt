package app.ui

import app.live.ApiClient

/**
 * Suspend wrapper; timeoutMs and text pass to ApiClient unchanged.
 */
internal suspend fun fallbackSynthesisJob(timeoutMs: Long, text: String) = ApiClient.getLiveStatus(timeoutMs, text)
