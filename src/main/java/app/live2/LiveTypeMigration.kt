/*
 * Sends a room's live type to the server on the IO dispatcher through updateRoomLiveType, and
 * reports any failure instead of throwing it.
 */
package app.live2

import app.util.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程通过 [updateRoomLiveType] 提交直播间类型；失败时只上报，不向外抛出。
 */
suspend fun migrateLiveType(token: String, roomId: Long, currentType: Int) {
    try {
        // The request runs off the caller's thread.
        withContext(Dispatchers.IO) {
            updateRoomLiveType(token, roomId, currentType)
        }
    } catch (e: Throwable) {
        // 提交失败不影响本机已生效的类型，只做上报
        ErrorReporter.report("类型落库失败（本机仍生效）：", e.message, "LiveType")
    }
}
