/*
 * Writes a room's content back to the server. On success it clears the pending_save flag and, if
 * the session room has activityCleared, replaces it with a copy. On failure it marks the save as
 * pending again.
 */
package app.autoend

import android.content.Context
import android.util.Log
import app.account.SessionHelper
import app.live.LiveApi
import app.live.BackendRoom
import kotlinx.coroutines.CancellationException

class ContentWriteBack(
    private val roomId: String,
    private val room: BackendRoom,
    private val context: Context
) {
    suspend fun execute() {
        try {
            LiveApi.saveRoomContent(roomId, room)
            if (SessionHelper.room?.activityCleared == true) {
                SessionHelper.room = SessionHelper.room?.let { BackendRoom.copy(it, null, null, null, null, null, null, -513) }
            }
            // The flag is cleared only after saveRoomContent returns without throwing.
            context
                .getSharedPreferences("content_sync", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pending_save", false)
                .apply()
            Log.i("ContentSync", "房间内容已回写云端 roomId=${room.roomId}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ContentSync.markPendingSave(context)
            Log.w("ContentSync", "save-content 回写失败（本地配置不受影响，已记待重试）: ${e.message}")
        }
    }
}
