/*
 * Handles clicks for many buttons through one listener type. Each instance holds an action code
 * and three untyped slots, and onClick casts the slots to whatever the selected branch expects.
 * The branches cover clipboard paste, start and stop of narration, cancel, copying a log id,
 * saving or removing a knowledge row, choosing the live type, and a default that records a
 * selection and repaints. If an action code is paired with the wrong slot types, the
 * ClassCastException surfaces only when the button is clicked, not when the listener is built.
 */
package app.overlay.live

import app.account.SessionHelper
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import com.alvavan.app.overlay.OverlayService
import app.autoend.AppLog
import app.autoend.SessionSettings
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.live.LiveType
import app.live2.AssistantChat
import app.live2.InputRow
import app.live2.migrateLiveType
import app.live2.MessageAction
import app.live2.SwitchAccountTask
import app.live2.LiveUiHelper.bindLiveSetup
import app.live2.ViewUtils.collectKeywords
import app.live2.ViewUtils.importing
import app.live2.ViewUtils.isEdited
import app.live2.ViewUtils.startKnowledgeImport
import app.live2.ViewUtils.styleQaRow
import app.live2.LiveUiHelper.updateAddButton
import app.live2.LiveUiHelper.updateKeywordCount
import task.RemoveRowTask
import app.ui.ActionCallback

/** 悬浮窗与主界面各按钮的点击处理，按 action 分派 */
class ClickHandler : View.OnClickListener {
    /**
     * Codes 0 to 5 have their own branches; every other value falls through to the
     * selection-and-repaint branch.
     */
    val action: Int
    val target: Any?
    val context: Any?
    val extra: Any?

    constructor(view: View?, wrapper: ContextWrapper?, extra: Any?, action: Int) {
        this.action = action
        this.target = view
        this.context = wrapper
        this.extra = extra
    }

    /**
     * Takes context before target, the reverse of the View-based constructor, so callers must
     * match the slot order that their action's branch casts.
     */
    constructor(context: Any?, target: Any?, extra: Any?, action: Int) {
        this.action = action
        this.context = context
        this.target = target
        this.extra = extra
    }

    override fun onClick(view: View) {
        when (action) {
            // 粘贴：读剪贴板写入输入框
            0 -> {
                val ctx = context as OverlayService
                // A null service, a null clip, or a clip with zero items all end up as an empty
                // string, which takes the empty-clipboard hint path.
                val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val text = cm?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)
                    ?.coerceToText(ctx)?.toString()?.trim() ?: ""
                val hint = target as TextView?
                if (text.isBlank()) {
                    hint?.text = "剪贴板是空的：先在抖音里复制直播间链接，再点「粘贴」"
                    return
                }
                val input = extra as EditText?
                input?.setText(text)
                // Puts the cursor after the pasted text.
                input?.setSelection(input.text?.length ?: 0)
                hint?.text = "已粘贴，点右侧「应用」生效"
            }
            // 开始/停止主讲：开始时若话术已就绪则重新拉取待播音频
            1 -> {
                val button = target as View
                val service = context as OverlayService
                val icon = extra as View
                // Any tag other than "on", including null, takes the start path.
                if (button.tag != "on") {
                    service.setPaused(false)
                    val token = SessionHelper.token
                    val recordId = SessionHelper.cachedRoomId
                    // Audio is refetched only when a token and a cached room exist, pendingSync is
                    // true, the queue is empty and nothing is playing. Otherwise the click only
                    // unpauses.
                    if (!token.isNullOrBlank() && recordId != null && SessionSettings.pendingSync &&
                        service.audioQueue.isEmpty() && !service.audioPlaying
                    ) {
                        // While finished is false, the click only logs (with dropCount shown as
                        // lastStatus) and shows a toast; nothing is fetched.
                        if (!service.finished) {
                            AppLog.logInfo(
                                "OverlayService",
                                "点开始主讲但话术未就绪 record=$recordId lastStatus=${service.dropCount}",
                            )
                            service.activity?.let {
                                (it as MainActivity).showShortToast("云端正在合成话术，预计 4~6 分钟；合成完成后会自动开始播讲，无需再次点击")
                            }
                        } else {
                            AppLog.logInfo("OverlayService", "开始主讲：重新拉取待播音频 record=$recordId")
                            // Maps bufferSize to a 0-based gain: for example, 80 becomes 0.8f,
                            // which is applied to both channels before playback is requested.
                            val volume = service.bufferSize / 100.0f
                            runCatching {
                                service.mediaPlayer?.setVolume(volume, volume)
                            }
                            service.playRecordedVoice(token, recordId, 1)
                        }
                    }
                } else {
                    service.setPaused(true)
                }
                // Runs after both start and pause, so the icon always reflects the new state.
                service.updateToggleIcon(icon)
            }
            // 取消：不改动任何配置
            2 -> {
                AssistantChat.replaceWithBubble(
                    context as LinearLayout,
                    extra as ScrollView,
                    target as MainActivity,
                    "已取消，这次没有改动任何配置。",
                )
            }
            // 复制日志编号到剪贴板
            3 -> {
                val activity = context as MainActivity
                val requestId = extra as String
                // Each step has its own runCatching, so a clipboard failure still lets the toast
                // show.
                runCatching {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("日志编号", requestId))
                }
                runCatching {
                    activity.showShortToast("日志编号已复制")
                }
            }
            // 知识库行：保存修改，或移除该行并重新导入
            4 -> {
                val activity = context as MainActivity
                val button = target as View
                val row = extra as InputRow
                // Clicks on a row that is already checked, or made while an import is running, are
                // ignored.
                if (row.checked || importing) {
                    return
                }
                val edited = isEdited(row)
                val container = row.container
                if (edited) {
                    val calcSize = button.findViewById<LinearLayout>(R.id.rows)
                    if (calcSize == null) {
                        return
                    }
                    val without = row.input.text?.toString()?.trim().orEmpty()
                    // A row whose text was cleared is deleted. The knowledge base is reimported
                    // only if the row had an original saved value; a row that was never saved just
                    // shows a cancel toast.
                    if (without.isEmpty()) {
                        val saved = row.original != null
                        calcSize.removeView(container)
                        updateKeywordCount(button)
                        updateAddButton(button)
                        if (saved) {
                            startKnowledgeImport(
                                activity,
                                button,
                                collectKeywords(button, null),
                                ActionCallback(activity, 10),
                                RemoveRowTask(activity, calcSize, row, button),
                            )
                        } else {
                            activity.showShortToast("已取消")
                        }
                        return
                    }
                    // Marking the row checked before the import starts makes any further clicks
                    // hit the early return above until the import callbacks run.
                    row.checked = true
                    styleQaRow(row, activity)
                    startKnowledgeImport(
                        activity,
                        button,
                        collectKeywords(button, row),
                        MessageAction(row, without, activity, button),
                        SwitchAccountTask(row, activity),
                    )
                    return
                }
                val calcSize = button.findViewById<LinearLayout>(R.id.rows)
                if (calcSize == null) {
                    return
                }
                // The row's position is captured before it is removed, so that ServiceActionTask
                // receives the slot the row occupied.
                val index = calcSize.indexOfChild(container)
                calcSize.removeView(container)
                updateKeywordCount(button)
                updateAddButton(button)
                startKnowledgeImport(
                    activity,
                    button,
                    collectKeywords(button, null),
                    ActionCallback(activity, 12),
                    ServiceActionTask(activity, calcSize, row, index, button),
                )
            }
            // 选择直播类型：直播中不可修改；否则保存、刷新，并在有房间时后台提交
            5 -> {
                val activity = context as MainActivity
                val liveType = target as LiveType
                val setup = extra as View
                // pendingSync is treated as being live, and while it is true the type cannot be
                // changed.
                if (SessionSettings.pendingSync) {
                    activity.showShortToast("正在直播，结束直播后才能修改直播类型")
                    return
                }
                // The local setting and the UI refresh happen before the token check, so without a
                // token the change is saved locally but never submitted.
                SessionSettings.setLiveType(liveType)
                SessionSettings.manualSelectTime = System.currentTimeMillis()
                bindLiveSetup(activity, setup)
                val token = SessionHelper.token ?: return
                // With no room, the id defaults to 0L and nothing is sent to the server.
                val id = SessionHelper.room?.roomId ?: 0L
                if (id > 0L) {
                    // Only ordinals 0, 1 and 2 are submitted, each sent as the same number. Any
                    // other ordinal returns here after the local save has already happened.
                    val mode = when (liveType.ordinal) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        else -> return
                    }
                    // Runs in the activity's lifecycle scope, so the submission is cancelled if
                    // the activity is destroyed.
                    activity.lifecycleScope.launch {
                        migrateLiveType(token, id, mode)
                    }
                }
            }
            // 记录选中项并重绘
            else -> {
                // The default branch expects context to be a mutable ref for the selection, target
                // the chosen string, and extra a ref whose element is a no-argument function that
                // is invoked after the store.
                val selection = context as Ref.ObjectRef<Any?>
                val source = target as String
                val repaint = extra as Ref.ObjectRef<*>
                selection.element = source
                (repaint.element as () -> Unit)()
            }
        }
    }
}
