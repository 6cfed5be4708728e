package app.live2

import app.account.LiveUpdateUtils
import app.autoend.AppLog
import com.alvavan.app.MainActivity

/**
 * "Update now" after the server refused a start for an outdated version: checks for an update
 * with the user's feedback shown ([UpdateChecker2]), which downloads it when there is one. If the
 * check finds none to download, the server's [reason] is shown again with the official site to
 * download from, so the user still learns why the start was refused.
 */
class UpdateChecker(
    private val activity: MainActivity,
    private val reason: String
) {
    suspend operator fun invoke() {
        AppLog.logInfo("Update", "开播被拒后手动检查更新")
        UpdateChecker2(true, activity).invoke()
        val info = LiveUpdateUtils.latestUpdateInfo
        if ((info == null || !info.hasUpdate) && reason.isNotBlank() && !activity.isFinishing) {
            // No package in the app's update channel: the official site's download (the version gate's fallback).
            LiveUpdateUtils.showFallbackUpdateDialog(activity, reason, info?.apkUrl?.takeIf { it.isNotBlank() })
        }
    }
}
