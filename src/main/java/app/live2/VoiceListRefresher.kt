/*
 * Refreshes the voice list by running the remote room fetch on the IO dispatcher. Its result is
 * discarded; only failure is checked and logged. Either way, LiveUpdateUtils.populateSharedVoices
 * then rebuilds the list into the container.
 */
package app.live2

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.autoend.AppLog
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新音色列表：远端拉取失败时记一条警告并沿用本地缓存，随后重新填充音色列表。
 */
internal suspend fun refreshVoiceList(token: String, roomId: Long, container: LinearLayout, activity: MainActivity, density: Float, dialog: Dialog, hintView: TextView) {
    val result = runCatching {
        withContext(Dispatchers.IO) { loadRemoteList(roomId, token) }
    }
    if (result.isFailure) {
        AppLog.logWarn("Voice", "音色列表刷新失败（沿用本地缓存）")
    }
    LiveUpdateUtils.populateSharedVoices(container, activity, density, dialog, hintView)
}
