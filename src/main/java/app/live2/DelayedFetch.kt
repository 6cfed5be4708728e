/*
 * Fetches the latest messages for the given string from LiveApi, capped at 50.
 */
package app.live2

import app.live.LiveApi

private suspend fun DelayedFetch(data: String) =
    LiveApi.listLatestMessages(data, 50)
