/*
 * Fetches the room's QA count on the IO dispatcher, then stores the count and the room id in
 * SessionHelper and refreshes the home page. On failure it sets lastSyncTime to 0 and logs a
 * warning.
 */
package app.ui

import app.account.SessionHelper
import app.autoend.AppLog
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun preloadQaCount(actualRoomId: Long, activity: MainActivity, hostActivity: MainActivity) {
    try {
        val count = withContext(Dispatchers.IO) { prefetchRoom(hostActivity, actualRoomId) }
        SessionHelper.connectionState = count
        SessionHelper.lastSyncTime = actualRoomId
        activity.refreshHomePage()
    } catch (preloadError: Exception) {
        SessionHelper.lastSyncTime = 0L
        AppLog.logWarn("KB", "QA 条数预热失败 roomId=" + actualRoomId + " " + preloadError.message)
    }
}
