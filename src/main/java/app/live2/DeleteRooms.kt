/*
 * Marks a single message as read through the live API, passing its id as a one-item list.
 */
package app.live2

import app.live.LiveApi

class DeleteRooms(
    private val token: String,
    private val info: MessageItem
) {

    suspend fun invokeSuspend(result: Any?): Any? {
        return LiveApi.markMessagesRead(this.token, listOf(info.id))
    }
}
