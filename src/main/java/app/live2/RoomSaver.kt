/*
 * Saves a room's new name and optional book id on the IO dispatcher, then closes the edit modal
 * and refreshes the rooms page. Errors show a toast with at most 40 characters of the message. The
 * outer finally re-enables and relabels the save button on both success and failure.
 */
package app.live2

import android.widget.TextView
import app.account.SessionHelper
import app.live.BackendRoom

import app.live.RoomBrief
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun roomSaver(
    api: RoomBrief,
    roomName: String,
    oldBookId: String?,
    activity: MainActivity,
    saveButton: TextView,
    roomId: String
) {
    try {
        try {
            withContext(Dispatchers.IO) {
                UpdateRoomRemark(roomId, api, roomName, oldBookId).invokeSuspend(Unit)
            }
            val activeRoomId = SessionHelper.room?.roomId
            // Only the cached copy of the active room is rewritten, and a blank book id is stored
            // as null.
            if (activeRoomId == api.roomId) {
                SessionHelper.room = SessionHelper.room?.let { BackendRoom.copy(it, roomName, oldBookId?.takeIf { it.isNotBlank() }, null, null, null, null, -19) }
            }
            activity.hidePage("modal-room-edit")
            activity.showToast(1, "已保存")
            activity.pageViews["pg-rooms"]?.let {
                LiveUiHelper.roomsBusy = false
                LiveUiHelper.refreshLoginCard(activity, it)
            }
        } catch (error: Exception) {
            val message = error.message
            activity.showShortToast("保存失败：" + (message?.take(40) ?: "请稍后重试"))
        }
    } finally {
        saveButton.isEnabled = true
        saveButton.text = "保存"
    }
}
