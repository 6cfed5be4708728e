package app.ui

import app.live.LiveApi

/**
 * Suspend wrapper; timeoutMs and text pass to LiveApi unchanged.
 */
internal suspend fun fallbackSynthesisJob(timeoutMs: Long, text: String) = LiveApi.getLiveStatus(timeoutMs, text)
