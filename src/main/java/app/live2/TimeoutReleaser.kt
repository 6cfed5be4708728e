package app.live2

import app.live.LiveApi
import app.live.RoomBrief
import kotlin.jvm.internal.Ref

// The room is read from the caller's shared reference when this runs, not when it was created.
suspend fun timeoutReleaser(token: String, timeout: Ref.ObjectRef<*>) {
    // Throws if the shared element is null or not a RoomBrief.
    val roomId = (timeout.element as RoomBrief).roomId
    LiveApi.activateRoom(roomId, token)
}
