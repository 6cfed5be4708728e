package app.live2

import app.account.LiveUpdateUtils
import app.autoend.AppLog
import com.alvavan.app.MainActivity

/**
 * "Update now" after the server refused a start for an outdated version: checks for an update
 * with the user's feedback shown ([UpdateChecker2]), which downloads it when there is one. If the
 * check finds none to download, the server's [reason] is shown again, so the user still learns
 * why the start was refused.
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
            LiveUpdateUtils.showSimpleDialog(activity, "需要更新后才能开播", reason)
        }
    }
}
