/*
 * Sends the editor's prompt for one room to fetchTrainingState on the IO dispatcher. If the result
 * is not blank, it replaces the editor text and moves the cursor to the end. Blank results, API
 * errors and other exceptions each end in a different toast.
 */
package app.live2

import android.view.View
import android.widget.EditText
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.ApiException
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TextCleanupCoroutine(
    private val activity: MainActivity,
    private val inputView: EditText,
    private val roomId: Long,
    private val sendButton: View?,
    private val prompt: String
) {
    suspend operator fun invoke() {
        try {
            // A missing token becomes an ApiException, so the first catch shows this login
            // message.
            val token = SessionHelper.token ?: throw ApiException(-1, "请先登录后再整理")
            val cleaned = withContext(Dispatchers.IO) { fetchTrainingState(token, roomId, prompt) }
            if (cleaned.isNotBlank()) {
                inputView.setText(cleaned)
                // The cursor goes after the last character: a 120-character result gives selection
                // 120.
                inputView.setSelection(cleaned.length)
                activity.showShortToast("已整理成五个模块 · 可继续修改，满意后点「保存产品信息」")
            } else activity.showToast(2, "整理结果为空，请检查内容后重试")
        } catch (e: ApiException) {
            activity.showShortToast(e.message ?: "整理失败，请稍后重试")
            AppLog.logWarn("PROD", "一键整理失败 roomId=${roomId} ${e.message}")
        } catch (e: Exception) {
            activity.showToast(2, "整理失败，请检查网络后重试")
            AppLog.logWarn("PROD", "一键整理异常 roomId=${roomId} ${e.message}")
        } finally {
            // Runs on every path, including the missing-token one; a null button is skipped.
            sendButton?.isEnabled = true
        }
    }
}
