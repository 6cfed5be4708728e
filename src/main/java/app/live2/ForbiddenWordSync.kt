/*
 * The uploader wraps its errors in a Result that is discarded here, so a failed type upload never
 * stops the room update and sync that follow.
 */
package app.live2

import android.view.View
import app.account.SessionHelper
import app.live.BackendRoom
import app.autoend.ContentSync
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存违禁词：先上报直播类型，再更新本地直播间配置并同步，
 * 结束后恢复按钮并提示结果。
 */
class ForbiddenWordSync(
    private val token: String,
    private val roomId: Long,
    private val view: View?,
    private val text: String,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        // Runs on IO; the call returns before the room config is changed.
        withContext(Dispatchers.IO) { LiveTypeUploader(token, roomId)() }
        val current = SessionHelper.room
        if (current != null) {
            // Only updates when a room is loaded; the trimmed text goes into one field of the
            // copy.
            SessionHelper.room = BackendRoom.copy(current, null, null, null, null, text.trim(), null, -2049)
        }
        // An exception during sync counts as failure, the same as a false result.
        val success = runCatching { ContentSync.saveContent() }.getOrDefault(false)
        view?.isEnabled = true
        view?.alpha = 1f
        if (success) {
            activity.showToast(1, "违禁词已保存")
        } else {
            activity.showShortToast("违禁词没同步成功，请重试")
        }
        // Pending warnings are shown after either outcome.
        LiveUiHelper.showWarnings(activity, ContentSync.pendingWarnings)
    }
}
