/*
 * Downloads the update package on the IO dispatcher through FlowCollectContinuation. It then
 * stores the file and its version code as the pending install in LiveUpdateUtils and clears
 * downloadingCode. Cancellation clears downloadingCode and is rethrown. Any other exception clears
 * it and is reported instead of propagated.
 */
package app.live2

import app.account.LiveUpdateUtils
import app.autoend.AppLog
import app.live.AppUpdateInfo
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CancellationException

class UpdateDownloadTask(
    private val target: AppUpdateInfo,
    private val outer: MainActivity
) {
    suspend operator fun invoke(): Unit {
        try {
            val r1: java.io.File = kotlinx.coroutines.withContext(Dispatchers.IO,
                FlowCollectContinuation(target, outer, null) as suspend CoroutineScope.() -> Any?
            ) as java.io.File
            LiveUpdateUtils.downloadingCode = 0
            LiveUpdateUtils.pendingInstallFile = r1
            LiveUpdateUtils.pendingInstallCode = this.target.versionCode
            AppLog.logInfo("Update", "新版本下载完成：" + r1.name + "，等待停播后安装")
            this.outer.showShortToast("新版本已下载好，停播后会自动安装")
        } catch (e: CancellationException) {
            LiveUpdateUtils.downloadingCode = 0
            // Rethrowing lets the enclosing coroutine finish cancelling instead of treating
            // cancellation as a failed download.
            throw e
        } catch (e: Exception) {
            LiveUpdateUtils.downloadingCode = 0
            app.util.ErrorReporter.report("新版本下载失败：", e.message, "Update")
        }
    }
}
