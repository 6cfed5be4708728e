/*
 * Refreshes remote config on the IO dispatcher and copies its video and guide text into
 * SessionHelper.
 */
package app.live2

import app.account.SessionHelper
import app.autoend.RemoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readStatusTask() {
    val config = runCatching { withContext(Dispatchers.IO) { VoiceDataRefresher().refresh() as RemoteConfig? } }.getOrNull()
    // When the refresh fails or yields null, all state is left untouched, including lastPlayTime.
    if (config == null) return
    // An unconfigured result clears both fields instead of keeping stale values.
    if (!config.configured) {
        SessionHelper.authStatus = ""
        SessionHelper.lastError = ""
    } else {
        SessionHelper.authStatus = config.video.trim().toString()
        SessionHelper.lastError = config.guide.trim().toString()
    }
    SessionHelper.lastPlayTime = System.currentTimeMillis()
}
