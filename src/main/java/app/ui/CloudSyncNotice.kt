/*
 * Saves content first, then, unless silent, shows a toast saying whether it reached the cloud or
 * stayed on the device.
 */
package app.ui

import app.autoend.ContentSync
import app.autoend.SessionSettings
import com.alvavan.app.MainActivity

suspend fun cloudSyncNotice(silent: Boolean, activity: MainActivity, captureSwitched: Boolean) {
    val saved = ContentSync.saveContent()
    if (silent) return
    var msg = if (saved) "已同步到云端 ✓" else "已保存到本机，登录后将自动同步云端"
    // Adds a restart hint only when capture did not switch and a sync is still pending.
    if (!captureSwitched && SessionSettings.pendingSync) msg += "；采集未切换，需重新开播才生效"
    activity.showShortToast(msg)
}
