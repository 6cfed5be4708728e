package app.live2

import app.live.LiveApi

suspend fun keyListLoader(key: String): List<*>? =
    try {
        LiveApi.getCoinFlow(key, 1, 8)
    } catch (e: Throwable) {
        null
    }
