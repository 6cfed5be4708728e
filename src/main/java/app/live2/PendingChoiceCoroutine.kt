/*
 * Asks LiveApi for one room's pending model choice and returns its raw result.
 */
package app.live2

import app.live.LiveApi

internal class PendingChoiceCoroutine(
    private val roomId: String
) {
    suspend operator fun invoke(): Any? = LiveApi.getPendingModelChoice(roomId)
}
