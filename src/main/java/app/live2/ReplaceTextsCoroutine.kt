/*
 * Saves a title and item list for a room through LiveApi's knowledge fallback and returns the
 * result.
 */
package app.live2

import app.live.LiveApi

internal class ReplaceTextsCoroutine(
    private val title: String,
    private val roomId: Long,
    private val items: List<String>

) {
    suspend operator fun invoke(): Any = LiveApi.saveKnowledgeFallback(title, roomId, items)
}
