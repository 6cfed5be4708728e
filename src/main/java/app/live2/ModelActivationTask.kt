/*
 * Submits the chosen model source on the IO dispatcher, then updates the screen. If the call
 * fails, a toast shows the error's message or a fallback text, and the function returns with the
 * dialog still open. On success, a positive modelId in the reply replaces the session room's
 * speaker model. A null reply or a missing id counts as 0 and skips that update. The dialog then
 * closes and a toast names the chosen and the other source.
 */
package app.live2

import android.app.Dialog
import app.account.SessionHelper
import app.live.ApiException
import app.live.BackendRoom

import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun modelActivationTask(
    activity: MainActivity,
    dialog: Dialog,
    source: String,
    token: String,
    modelId: Long,
) {
    val result =
        runCatching {
            withContext(Dispatchers.IO) {
                app.live2.modelRecordSubmitter(token, modelId, source)
            }
        }
    val json =
        result.getOrElse {
            val msg = (it as? ApiException)?.message ?: it.message ?: "选择失败，请重试"
            ToastHelper.show(activity, msg, 0)
            return
        }

    val activeId = json?.optLong("modelId", 0L) ?: 0L

    if (activeId > 0L) {
        val room = SessionHelper.room
        if (room != null && room.speakerModelId != activeId) {
            SessionHelper.room = BackendRoom.copy(room, null, null, activeId, null, null, null, -33)
        }
    }
    dialog.dismiss()
    activity.onVoiceChanged()
    val modeLabels = ReviewUi.modeLabels
    val chosenLabel = modeLabels[source]
    // Any source other than "pre" makes "pre" the other label.
    val otherLabel = modeLabels[if (source == "pre") "raw" else "pre"]
    val successMsg = "已使用$chosenLabel，${otherLabel}已清理"
    ToastHelper.show(activity, successMsg, 0)
}
