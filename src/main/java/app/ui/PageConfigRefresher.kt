/*
 * Reloads the current room's detail in the background while the config page is open. The result is
 * applied only if it still matches the session room and the page. Errors are logged, and
 * backPressed is cleared on every exit.
 */
package app.ui

import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.SessionSettings
import app.live2.LiveUiHelper
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── 设置页进入后后台刷新房间最新配置 ─────────────────────────────────────────
// 后台拉新房间详情覆盖 SessionHelper.room + 写回 prefs，再刷设置页；失败只记日志不打断使用。
public suspend fun refreshPageConfig(roomId: Long, activity: MainActivity, liveLabel: String) {
    try {
        val fresh = withContext(Dispatchers.IO) { fetchRoomConfig(roomId, liveLabel) }
        // 请求期间若用户已切页或房间已切换，则丢弃迟到结果。
        if (SessionHelper.room?.roomId != roomId || activity.currentPage != "pg-config") {
            AppLog.logInfo("Config", "进页刷新结果已过期（room=$roomId page=${activity.currentPage}），丢弃")
            return
        }
        // 仅当返回的房间仍是当前房间时才写回字段与 prefs；设置页无论如何都刷新。
        if (SessionHelper.room?.roomId == fresh.roomId) {
            SessionHelper.room = fresh
            SessionHelper.tokenTimeMillis = System.currentTimeMillis()
            SessionSettings.applyRoomSettings(fresh)
        }
        activity.refreshConfigPage()
        LiveUiHelper.submitRoomBinding(activity)
    } catch (e: Exception) {
        AppLog.logWarn("Config", "进页刷新房间配置失败 room=$roomId：${e.javaClass.simpleName} ${e.message}")
    } finally {
        // finally 兜住所有出口，复位 backPressed。
        activity.backPressed = false
    }
}
