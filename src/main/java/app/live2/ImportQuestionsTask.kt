/*
 * Saves imported question-answer rows for a class. It shows progress, uploads the cached items
 * plus the new rows on the IO dispatcher, stores the saved count and the classId on SessionHelper,
 * and refreshes the Q&A list, home page and room profile. An ApiException shows its own message;
 * any other exception shows a network hint and logs a warning. The finally block always clears
 * kbLoaded and hides the progress bar.
 */
package app.live2

import android.view.View
import android.widget.TextView
import app.knowledge.KnowledgeQaCache
import app.knowledge.Qa
import app.live.ApiException
import com.alvavan.app.MainActivity
import com.alvavan.app.ui.SvProgress
import app.account.SessionHelper
import app.autoend.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importQuestionsTask(
    text: TextView?, pairs: List<KbRow>, busy: SvProgress?,
    activity: MainActivity, classId: Long, owner: MainActivity
) {
    try {
        text?.text = "正在保存 ${pairs.size} 条问答…"
        busy?.visibility = View.VISIBLE
        busy?.indeterminate = true
        // 已缓存的问答与新导入的问答合并后一并上传
        val existing = KnowledgeQaCache.getItems(activity, classId).toList()
        val mergedItems = ArrayList<Qa>(pairs.size)
        // Only the new rows go into this list, each built with the fixed values 0L and 1. The
        // cached items are passed separately as existing.
        for (p in pairs) mergedItems.add(Qa(0L, p.question, p.answer, 1))
        val saved = withContext(Dispatchers.IO) { saveQuestionsTask(activity, classId, existing, mergedItems) }
        SessionHelper.connectionState = saved.size
        SessionHelper.lastSyncTime = classId
        LiveUiHelper.renderQaList(owner)
        owner.refreshHomePage()
        AppLog.logDebug("KB", "保存完成 新增=${pairs.size} 总计=${saved.size}")
        text?.text = "已保存 ${pairs.size} 条，当前共 ${saved.size} 条问答"
        owner.showShortToast("已保存 ${pairs.size} 条问答")
        LiveUiHelper.loadRoomProfile(owner)
    } catch (err: ApiException) {
        text?.text = "保存失败：" + (err.message ?: "请稍后重试")
        owner.showToast(2, err.message ?: "保存失败，请稍后重试")
    } catch (err: Exception) {
        text?.text = "保存失败：请检查网络后重试"
        owner.showToast(2, "保存失败，请检查网络后重试")
        AppLog.logWarn("KB", "保存导入问答异常 ${err.message}")
    } finally {
        owner.kbLoaded = false
        busy?.indeterminate = false
        busy?.visibility = View.GONE
    }
}
