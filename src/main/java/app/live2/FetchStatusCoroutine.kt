package app.live2

import app.live.AutoEndConfig
import app.live.LiveApi

/**
 * Fetch auto-end status (Coroutine wrapper).
 */
suspend fun fetchStatusCoroutine(key: String): AutoEndConfig =
    LiveApi.getAutoEndConfig(key)
