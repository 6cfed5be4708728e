/*
 * Downloads an update while showing progress, running ProgressLoadCoroutine on the IO dispatcher
 * with the progress widget `p` and the text views `s` and `percent`. On success it dismisses the
 * dialog `bar`, clears downloadingCode and passes the file to installDownloadedApk with the
 * update's version code. Every exit path dismisses the dialog and clears downloadingCode first.
 * Cancellation is then rethrown, while any other exception is reported and the user is told the
 * update will retry later.
 */
package app.live2

import android.app.Dialog
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.live.AppUpdateInfo
import com.alvavan.app.MainActivity
import com.alvavan.app.ui.SvProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.concurrent.CancellationException

class UpdateInstallTask(
    private val bar: Dialog,
    private val activity: MainActivity,
    private val info: AppUpdateInfo,
    private val p: SvProgress,
    private val s: TextView,
    private val percent: TextView
) {
    suspend operator fun invoke(): Unit {
        try {
            // The result is cast to File, so an unexpected type fails with ClassCastException and
            // ends up in the generic catch.
            val path: java.io.File = kotlinx.coroutines.withContext(Dispatchers.IO,
                ProgressLoadCoroutine(
                    this@UpdateInstallTask.activity,
                    this@UpdateInstallTask.info,
                    this@UpdateInstallTask.p,
                    this@UpdateInstallTask.s,
                    this@UpdateInstallTask.percent,
                    null
                ) as suspend CoroutineScope.() -> Any?
            ) as File
            this.bar.dismiss()
            LiveUpdateUtils.downloadingCode = 0
            this.activity.showShortToast("下载完成，正在打开安装界面…")
            LiveUpdateUtils.installDownloadedApk(this.activity, path, this.info.versionCode)
        } catch (e: CancellationException) {
            this.bar.dismiss()
            LiveUpdateUtils.downloadingCode = 0
            throw e
        } catch (e: Exception) {
            this.bar.dismiss()
            LiveUpdateUtils.downloadingCode = 0
            app.util.ErrorReporter.report("下载/校验失败：", e.message, "Update")
            this.activity.showToast(2, "更新包下载失败，稍后会自动重试")
        }
    }
}
