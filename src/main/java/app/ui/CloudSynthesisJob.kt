package app.ui

import app.live.LiveApi

/**
 * Suspend wrapper; timeoutMs and text pass to LiveApi unchanged.
 */
internal suspend fun cloudSynthesisJob(timeoutMs: Long, text: String) = LiveApi.getCurrentRecordId(timeoutMs, text)
