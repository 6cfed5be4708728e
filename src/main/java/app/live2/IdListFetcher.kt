package app.live2

import app.live.LiveApi

/**
 * Passes only the room ids, in listMyRooms order. Errors are not caught here.
 */
suspend fun idListFetcher(name: String) =
    c0.h_2.F0(LiveApi.listMyRooms(name).map { it.roomId })
