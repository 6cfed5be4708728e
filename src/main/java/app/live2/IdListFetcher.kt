/*
 * Collects the room ids listed for a name into a set, so duplicate ids appear once.
 */
package app.live2

import app.live.LiveApi

suspend fun idListFetcher(name: String) =
    LiveApi.listMyRooms(name).map { it.roomId }.toSet()
