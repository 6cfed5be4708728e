/*
 * Saves a room's fallback speech list on the IO dispatcher and, on success, writes the returned
 * items into the shared cache, updates the status text, calls onSuccess and logs. Any exception
 * instead shows a shortened toast, logs a warning and calls onFailure.
 */
package app.live2

import android.widget.TextView
import app.autoend.AppLog
import app.live.LiveApi
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FallbackSpeechSaver(
    private val activity: MainActivity,
    private val token: String,
    private val roomId: Long,
    private val speeches: List<String>,
    private val statusText: TextView?,
    private val onSuccess: (() -> Unit)?,
    private val onFailure: (() -> Unit)?
) {
    suspend operator fun invoke() {
        try {
            val result = withContext(Dispatchers.IO) {
                LiveApi.saveKnowledgeFallback(token, roomId, speeches)
            }
            // 保存成功后回写缓存
            LiveUiHelper.cachedFallbackSpeeches = result.items
            statusText?.text = LiveUiHelper.describeFallbackSpeeches(result)
            onSuccess?.invoke()
            AppLog.logInfo(
                "KB",
                "托底话术已保存 roomId=$roomId count=${result.items.size} custom=${result.custom}"
            )
        } catch (e: Exception) {
            // The error message is cut to 30 characters; a null message falls back to a generic
            // retry hint.
            activity.showShortToast("保存失败：${e.message?.take(30) ?: "请稍后重试"}")
            AppLog.logWarn("KB", "托底话术保存失败 roomId=$roomId ${e.message}")
            onFailure?.invoke()
        } finally {
            // The finally block clears the importing flag whether the save succeeded or failed.
            LiveUiHelper.isImporting = false
        }
    }
}
