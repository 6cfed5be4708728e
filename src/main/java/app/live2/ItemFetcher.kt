/*
 * Asks LiveApi for live sessions with the fixed arguments 1 and 1, and returns null if anything is
 * thrown.
 */
package app.live2

import app.live.LiveApi
import app.live.LiveSessionPage

suspend fun itemFetcher(key: String): LiveSessionPage? =
    try {
        LiveApi.listLiveSessions(key, 1, 1)
    } catch (e: Throwable) {
        null
    }
