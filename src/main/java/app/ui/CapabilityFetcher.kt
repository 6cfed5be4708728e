/*
 * Fetches the enabled capability group IDs on the IO dispatcher and passes them to the activity.
 * The home page is redrawn on the UI thread only when the activity reports that something changed.
 * Any exception is logged and swallowed.
 */
package app.ui

import app.autoend.AppLog
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── 拉取能力开关 + 保存 ──────────────────────────────────────────────────────
// 失败（网络/异常）只记日志，不弹 Toast；有变化时在主线程刷首页。
public suspend fun refreshCapabilities(activity: MainActivity, liveLabel: String) {
    try {
        // A null result returns at once, so the activity's capabilities and the home page stay as
        // they were.
        val groupIds = withContext(Dispatchers.IO, BrandListFetcher(liveLabel, null) as suspend CoroutineScope.() -> List<String>?) ?: return
        if (activity.applyBrandListCapabilities(groupIds)) {
            // An empty list logs a placeholder instead of a blank string, so "all off" can still
            // be told apart in the log.
            val detail = groupIds.joinToString(",").ifEmpty { "(全关)" }
            AppLog.logInfo("Caps", "能力开关：$detail")
            // UI 刷新走主线程。
            activity.runOnUiThread { activity.refreshHomePage() }
        }
    } catch (e: Exception) {
        AppLog.logWarn("Caps", "拉取能力开关失败：${e.javaClass.simpleName} ${e.message}")
    }
}
