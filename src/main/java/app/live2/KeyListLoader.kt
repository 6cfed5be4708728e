/*
 * Lists coin flows for a key with the fixed arguments 1 and 8, and returns null on any thrown
 * error.
 */
package app.live2

import app.live.LiveApi

suspend fun keyListLoader(key: String): List<*>? =
    try {
        LiveApi.listCoinFlows(key, 1, 8)
    } catch (e: Throwable) {
        null
    }
