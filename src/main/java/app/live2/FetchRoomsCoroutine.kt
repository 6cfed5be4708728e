/*
 * Fetches the QA list for `roomId` on the IO dispatcher. It stores the list size and the `roomId`
 * argument into `SessionHelper`, then re-renders the QA list and the home page. Any exception is
 * reported instead of thrown.
 */
package app.live2

import app.account.SessionHelper
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// QA 列表拉取
internal suspend fun fetchRoomsCoroutine(
    roomListUI: MainActivity,
    activity: MainActivity,
    roomId: Long
) {
    try {
        val all = withContext(Dispatchers.IO) { spendTime(activity, roomId) }
        SessionHelper.connectionState = all.size
        SessionHelper.lastSyncTime = roomId
        LiveUiHelper.renderQaList(roomListUI)
        roomListUI.refreshHomePage()   // 数据刷新后重渲染首页
    } catch (e: Exception) {
        ErrorReporter.report("QA 拉取异常 ", e.message, "KB")
    }
}
