/*
 * Fetches a room's knowledge fallback from the API using the given room id and auth token.
 */
package app.live2

import app.live.LiveApi

suspend fun roomDetailFetcher(roomId: Long, authToken: String) = LiveApi.getKnowledgeFallback(roomId, authToken)
