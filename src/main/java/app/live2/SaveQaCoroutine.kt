package app.live2

import app.account.SessionHelper
import app.autoend.AppLog
import app.knowledge.Qa
import app.live.ApiException

import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存 QA 的协程。
 *
 * 在 IO 线程保存并同步问答列表，成功后记录条数与房间、重渲问答列表、刷新首页，
 * 提示保存条数（有回调时交给回调），再刷新房间资料。
 *
 * 失败时重渲问答列表并提示：错误码为 -1 或 30007 时直接显示异常信息，
 * 其它情况提示"同步失败，本次修改未保存"并附上截断后的异常信息。
 *
 * @param roomId 直播间 id
 * @param activity 宿主 Activity
 * @param invocable 保存成功后的提示回调（可为 null，为 null 时由 Activity 弹提示）
 * @param contextActivity 交给 IO 线程保存流程使用的 Activity
 * @param answers 要保存的问答列表
 */
suspend fun saveQaCoroutine(
    roomId: Long,
    activity: MainActivity,
    invocable: ((String) -> Unit)?,
    contextActivity: MainActivity,
    answers: ArrayList<Qa>,
) {
    try {
        // 保存与同步放到 IO 线程，返回同步后的列表
        val merged: List<*> = withContext(Dispatchers.IO) {
            // Only the UI work after this point runs on the caller's context.
            RoomListRefresher(roomId, answers, contextActivity)()
        }
        SessionHelper.connectionState = merged.size
        SessionHelper.lastSyncTime = roomId
        LiveUiHelper.renderQaList(activity)
        activity.refreshHomePage()
        val msg = "已保存 " + merged.size + " 条问答，并同步给 AI"
        // When a callback is given, it replaces the toast and is the only notice shown.
        if (invocable != null) invocable.invoke(msg) else activity.showToast(1, msg)
        // The room profile is reloaded after the user has been notified.
        LiveUiHelper.loadRoomProfile(activity)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The list is re-rendered on failure too, so it reflects the state after the failed save.
        LiveUiHelper.renderQaList(activity)
        val apiCode = if (e is ApiException) e.code else null
        // Codes -1 and 30007 show the exception text as is; other errors get the "not saved"
        // prefix.
        val hint = if (apiCode != -1 && apiCode != 30007) {
            val message = e.message
            "同步失败，本次修改未保存：" + (if (message != null) message.take(30) else "请稍后重试")
        } else {
            e.message ?: "未保存，请重试"
        }
        activity.showShortToast(hint)
        AppLog.logWarn("KB", "QA 保存失败 roomId=" + roomId + " code=" + apiCode + " " + e.message)
    }
}
