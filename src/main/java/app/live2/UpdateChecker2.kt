/*
 * Runs one update check by calling PackageNameTask on the IO dispatcher. It then records the
 * outcome in LiveUpdateUtils' shared state (hasUpdate, latestUpdateInfo and the saved latest code)
 * and refreshes the about page. A newer build for this package starts an automatic download. An
 * update for another package, or no update, clears that state. When `silent` is true, every
 * outcome also shows a dialog or toast.
 */
package app.live2

import app.account.LiveUpdateUtils
import app.autoend.AppLog
import app.live.AppUpdateInfo
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers

class UpdateChecker2(
    private val silent: Boolean,
    private val context: MainActivity
) {
    suspend operator fun invoke(): Unit {
        var it: AppUpdateInfo?
        var code: Int
        try {
            // The result is cast to AppUpdateInfo?, so a non-null result of another type throws
            // ClassCastException and takes the failure path below.
            it = kotlinx.coroutines.withContext(Dispatchers.IO) {
                PackageNameTask(this@UpdateChecker2.context).invoke()
            } as AppUpdateInfo?
        } catch (err: Exception) {
            AppLog.logWarn("Update", "检查更新失败：" + err.javaClass.getSimpleName() + " " + err.message)
            if (this.silent) {
                LiveUpdateUtils.showSimpleDialog(this.context, "检查更新失败", "网络异常，请稍后重试。")
            }
            // When nothing is cached in memory, the saved "latest_code" rebuilds a placeholder
            // update. For example, a stored 170 exceeds 169 and sets hasUpdate, while the default
            // 0 leaves everything unset.
            if (LiveUpdateUtils.latestUpdateInfo == null) {
                val remember: android.content.SharedPreferences = this.context.getSharedPreferences("app_update", 0)
                code = remember.getInt("latest_code", 0)
                if (code > 169) {
                    LiveUpdateUtils.latestUpdateInfo = AppUpdateInfo(true, true, code, "", "", 0L, null, null, null)
                    LiveUpdateUtils.hasUpdate = true
                }
            }
            // Returning here means a failed check never stamps last_auto_check_ms.
            return
        }
        val prefs: android.content.SharedPreferences = this.context.getSharedPreferences("app_update", 0)
        prefs.edit().putLong("last_auto_check_ms", java.lang.System.currentTimeMillis()).apply()
        if (it != null && it.hasUpdate) {
            code = it.versionCode
            // 安装包的包名与本应用不符时一律忽略，不提示更新
            val pkg: String? = it.appId
            // A null or blank appId counts as this app's package, and the comparison ignores case.
            if (pkg != null && !pkg.isBlank() && !pkg.equals(this.context.getPackageName(), ignoreCase = true)) {
                AppLog.logWarn(
                    "Update",
                    "更新包不属于本应用：包=" + pkg + " 当前=" + this.context.getPackageName() + " code=" + code + "，忽略"
                )
                LiveUpdateUtils.hasUpdate = false
                LiveUpdateUtils.latestUpdateInfo = null
                // Saving 0 keeps the failure-path fallback from bringing back the ignored update
                // later.
                LiveUpdateUtils.saveLatestCode(this.context, 0)
                LiveUpdateUtils.refreshAboutPage(this.context)
                if (this.silent) {
                    LiveUpdateUtils.showSimpleDialog(
                        this.context,
                        "已是最新版本",
                        "当前版本 " + LiveUpdateUtils.currentVersionLabel(this.context) + "，已经是最新的了。"
                    )
                }
                return
            }
            LiveUpdateUtils.hasUpdate = true
            LiveUpdateUtils.latestUpdateInfo = it
            // The stored code is what the failure path reads to rebuild the update state offline.
            LiveUpdateUtils.saveLatestCode(this.context, code)
            LiveUpdateUtils.refreshAboutPage(this.context)
            val versionName = it.versionName
            AppLog.logInfo(
                "Update",
                "发现新版本 code=" + code + " name=" + versionName + " force=" + it.forceUpdate
            )
            if (this.silent) {
                this.context.showShortToast("发现新版本 $versionName，正在自动下载…")
            }
            // The download starts whatever the value of `silent`; only the toast depends on it.
            LiveUpdateUtils.startUpdateDownload(this.context, it)
        } else {
            LiveUpdateUtils.hasUpdate = false
            LiveUpdateUtils.latestUpdateInfo = null
            LiveUpdateUtils.saveLatestCode(this.context, 0)
            LiveUpdateUtils.refreshAboutPage(this.context)
            if (this.silent) {
                LiveUpdateUtils.showSimpleDialog(
                    this.context,
                    "已是最新版本",
                    "当前版本 " + LiveUpdateUtils.currentVersionLabel(this.context) + "，已经是最新的了。"
                )
            }
        }
    }
}
