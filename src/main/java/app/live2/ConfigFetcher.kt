/*
 * Returns the rooms LiveApi lists for the given name, passing any error to the caller.
 */
package app.live2

import app.live.LiveApi

suspend fun configFetcher(name: String) = LiveApi.listMyRooms(name)
