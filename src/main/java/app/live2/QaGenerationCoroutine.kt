/*
 * Fetches a generated Q&A preview for the room on the IO dispatcher, then takes one of two paths.
 * If the response has no qaList, it reloads the room profile; otherwise it turns the entries into
 * KbRow candidates and opens a review dialog, so nothing is stored until the user saves. Errors go
 * to the status view and a toast, and the finally block restores the trigger and progress views on
 * every outcome.
 */
package app.live2

import android.view.View
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.autoend.AppLog
import app.account.SessionHelper
import app.live.ApiException
import app.live.LiveApi

import app.ui.RetryCallback
import com.alvavan.app.MainActivity
import com.alvavan.app.ui.SvProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QaGenerationCoroutine(
    private val activity: MainActivity,
    private val statusView: TextView?,
    private val roomId: Long,
    private val triggerView: View?,
    private val progressView: SvProgress?,
    private val productInfo: String,
) {

    suspend operator fun invoke() {
        try {
            // Only the network call leaves the caller's context, so the UI writes below depend on
            // invoke being called from the main thread.
            val data = withContext(Dispatchers.IO) {
                LiveApi.generateKnowledgeQaPreview(SessionHelper.token, roomId, 10)
            }
            val rows = data?.optJSONArray("qaList")
            AppLog.logDebug("KB", "预览 qaList=${rows?.length() ?: -1} warned=${data?.optInt("warned", -1)}")
            // A null data also takes this branch, because rows is then null.
            if (rows == null) {
                // Older cloud versions store the generated entries directly without a preview
                LiveUiHelper.loadRoomProfile(activity)
                statusView?.text = "已生成；你手工录入和改过的都已保留"
                activity.showShortToast("已生成")
                AppLog.logDebug("KB", "一键生成：云端未支持 preview，走老路径（已入库）")
            } else {
                val parsed = ArrayList<KbRow>()
                // Non-object elements are skipped, and so are entries whose question or answer is
                // blank after trimming; for example, 10 entries with 2 blank answers yield 8
                // candidates.
                for (i in 0 until rows.length()) {
                    val o = rows.optJSONObject(i) ?: continue
                    val q = o.optString("question", "").trim()
                    val a = o.optString("answer", "").trim()
                    if (q.isEmpty() || a.isEmpty()) continue
                    val warns = o.optJSONArray("warnings")
                    val warnList = ArrayList<String>()
                    if (warns != null) {
                        // Blank warning strings are dropped, so each candidate carries only
                        // non-empty warnings.
                        for (j in 0 until warns.length()) {
                            val t = warns.optString(j, "").trim()
                            if (t.isNotEmpty()) warnList.add(t)
                        }
                    }
                    parsed.add(KbRow(q, a, warnList, false))
                }
                // Empty here means either an empty qaList or that every entry was filtered out.
                if (parsed.isEmpty()) {
                    statusView?.text = "这次没生成出问答，稍后可以再点一次"
                    activity.showToast(2, "没生成出问答，稍后再试一次")
                } else {
                    statusView?.text = "生成了 ${parsed.size} 条候选，勾选/修改后点保存才入库"
                    AppLog.logDebug("KB", "一键生成：候选 ${parsed.size} 条，进预览（未入库）")
                    LiveUpdateUtils.showDuplicateQuestionsDialog(
                        activity,
                        parsed,
                        "根据「产品信息」生成",
                        false,
                        RetryCallback(activity, 6)
                    )
                }
            }
        } catch (e: ApiException) {
            statusView?.text = "生成失败：${e.message ?: "请稍后重试"}"
            activity.showShortToast(e.message ?: "生成失败，请稍后重试")
            AppLog.logWarn("KB", "一键生成问答失败 roomId=$roomId ${e.message}")
        } catch (e: Exception) {
            statusView?.text = "生成失败：请检查网络后重试（点右上角可再来一次）"
            activity.showToast(2, "生成失败，请检查网络后重试")
            AppLog.logWarn("KB", "一键生成问答异常 roomId=$roomId ${e.message}")
        } finally {
            // Runs after success, failure or cancellation.
            triggerView?.isEnabled = true
            triggerView?.alpha = 1f
            progressView?.let {
                it.setIndeterminate(false)
                it.visibility = View.GONE
            }
        }
    }
}
