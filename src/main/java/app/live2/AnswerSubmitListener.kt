package app.live2

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.KnowledgeQa
import com.alvavan.app.MainActivity
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * "加入问答库" under the answer editor of a replay comment: adds the comment as the question and
 * the typed text as its answer to the room's Q&A library, then marks the comment as in the
 * library, drops its draft, counts it and goes back to the list. While it runs the editor's
 * buttons and the dialog's close are disabled; a failure is shown in the status line and the
 * answer stays in the editor.
 */
class AnswerSubmitListener(
    private val submitting: Ref.BooleanRef,
    private val input: EditText,
    private val emptyHint: TextView,
    private val activity: MainActivity,
    private val submitButton: TextView,
    private val closeView: TextView,
    private val backButton: TextView,
    private val dialog: Dialog,
    private val detailHint: TextView,
    private val row: DanmuRow,
    private val drafts: HashMap<Any?, Any?>,
    private val addedCount: Ref.IntRef,
    private val renderList: Ref.ObjectRef<Any?>,
    private val statusColor: Int,
    private val token: String,
    private val sessionId: Long,
    private val statusView: TextView,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val answer = input.text?.toString()?.trim().orEmpty()
        if (submitting.element || answer.isEmpty()) return
        val roomId = SessionHelper.room?.roomId ?: 0L
        if (roomId <= 0L) {
            LiveUpdateUtils.setTextOrHide(statusView, "还没选直播间，回首页选一个直播间再来", Color.parseColor("#D9342B"))
            return
        }
        setBusy(true)
        LiveUpdateUtils.setTextOrHide(statusView, "正在加入问答库…", statusColor)
        activity.lifecycleScope.launch {
            val result = runCatching {
                app.live.LiveApi.addKnowledgeQa(token, roomId, KnowledgeQa(0L, row.content, answer, 0, 1, 1))
            }
            setBusy(false)
            val newId = result.getOrNull() ?: 0L
            if (newId > 0L) {
                row.inQa = true
                drafts.remove(row.danmuId)
                addedCount.element++
                AppLog.logInfo("LiveReview", "复盘弹幕加入问答库 session=$sessionId qa=$newId")
                LiveUpdateUtils.setTextOrHide(statusView, "已加入问答库（本次共 ${addedCount.element} 条）", statusColor)
                if (dialog.isShowing) {
                    (renderList.element as? Function0<*>)?.invoke()
                }
            } else {
                val msg = result.exceptionOrNull()?.message ?: "没有返回问答编号"
                AppLog.logWarn("LiveReview", "复盘弹幕加入问答库失败 session=$sessionId：$msg")
                LiveUpdateUtils.setTextOrHide(statusView, "加入失败：$msg", Color.parseColor("#D9342B"))
                AnswerViewUpdater.updateSubmitState(input, submitting, submitButton, emptyHint, detailHint)
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        submitting.element = busy
        submitButton.isEnabled = !busy
        submitButton.alpha = if (busy) 0.5f else 1.0f
        submitButton.text = if (busy) "提交中…" else "加入问答库"
        backButton.isEnabled = !busy
        closeView.isEnabled = !busy
        input.isEnabled = !busy
    }
}
