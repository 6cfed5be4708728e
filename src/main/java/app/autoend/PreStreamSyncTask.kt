/*
 * Syncs room content to the server before streaming starts and reports the outcome as a Boolean
 * instead of throwing. Success stores the server's parsed warnings in ContentSync and clears the
 * pending_save flag. Failure marks the save as pending and returns false, so the caller can
 * continue.
 */
package app.autoend

import android.content.Context
import android.util.Log
import app.account.SessionHelper
import app.live.LiveApi
import app.live.BackendRoom
import kotlin.coroutines.cancellation.CancellationException

/**
 * 开播前把房间内容同步到云端（save-content）；失败时记 pending，不阻断开播。
 */
class PreStreamSyncTask(
    private val roomId: String,
    private val room: BackendRoom,
    private val context: Context
) {
    suspend fun execute(): Boolean {
        return try {
            val saved = LiveApi.saveRoomContent(roomId, room)
            // Warnings are replaced only on success, so a failed sync keeps the previous list.
            ContentSync.pendingWarnings = ContentSync.parseWarnings(saved)
            if (SessionHelper.room?.activityCleared == true) {
                SessionHelper.room = SessionHelper.room?.let { BackendRoom.copy(it, null, null, null, null, null, null, -513) }
            }
            context
                .getSharedPreferences("content_sync", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pending_save", false)
                .apply()
            Log.i("ContentSync", "开播前房间内容已同步 roomId=${room.roomId} warnings=${ContentSync.pendingWarnings.size}")
            true
        } catch (e: CancellationException) {
            // Cancellation propagates instead of turning into false.
            throw e
        } catch (e: Exception) {
            ContentSync.markPendingSave(context)
            Log.w("ContentSync", "开播前 save-content 同步失败（不阻断开播，已记 pending）: ${e.message}")
            false
        }
    }
}
