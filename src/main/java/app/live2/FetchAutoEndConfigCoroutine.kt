package app.live2

import app.live.LiveApi
import app.live.LiveSessionPage

/**
 * Fetch the first page of live sessions, or null on failure (Coroutine wrapper).
 */
suspend fun fetchAutoEndConfigCoroutine(key: String): LiveSessionPage? =
    runCatching { LiveApi.listLiveSessions(key, 1, 60) }.getOrNull()
