package app.live2

import app.account.SessionHelper
import app.autoend.AppLog
import app.knowledge.KnowledgeQaCache
import app.knowledge.Qa
import com.alvavan.app.MainActivity

/**
 * Uploads the knowledge page's rows as the room's Q&A list: each row is a question, keeping the
 * answer and id the cached list has for the same question. [onDone] runs after a successful
 * upload, [onFailed] after a failed one (with the reason toasted); ViewUtils.importing is held for
 * the whole run.
 */
suspend fun importKnowledgeRows(
    activity: MainActivity,
    questions: List<String>,
    onDone: () -> Any?,
    onFailed: () -> Any?,
) {
    val roomId = SessionHelper.room?.roomId ?: 0L
    try {
        val cached = KnowledgeQaCache.getItems(activity, roomId).associateBy { it.q.trim() }
        val items = ArrayList<Qa>()
        for (q in questions) {
            val question = q.trim()
            if (question.isEmpty()) continue
            items.add(cached[question] ?: Qa(0L, question, "", 1))
        }
        KnowledgeQaCache.uploadItems(activity, roomId, items)
        ViewUtils.importing = false
        onDone()
    } catch (e: Exception) {
        ViewUtils.importing = false
        AppLog.logWarn("KnowledgeRows", "知识库保存失败 room=$roomId：${e.message}")
        activity.showShortToast("保存失败：" + (e.message ?: "网络异常，请重试"))
        onFailed()
    }
}
