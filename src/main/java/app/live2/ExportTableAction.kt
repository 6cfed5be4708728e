/*
 * Runs an export job on the IO dispatcher and treats any thrown failure as no data. It then saves
 * the bytes as an xlsx for the class and shows the outcome in text. The finally block always
 * resets the exporting flag, muted state and button, and stamps lastAttemptTime.
 */
package app.live2

import android.graphics.Color
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.live.ExportLiveReviewJob
import com.alvavan.app.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportTableAction(
    activity: MainActivity,
    classId: Long,
    subtitleColor: Int,
    exporting: Ref.BooleanRef,
    exportBtn: TextView,
    fileName: String,
    text: TextView
) {
    val bytes = runCatching { withContext(Dispatchers.IO, ExportLiveReviewJob(classId, null, fileName) as suspend CoroutineScope.() -> ByteArray?) }.getOrNull()
    try {
        // A null or zero-length result both count as a network failure, shown in red.
        if (bytes == null || bytes.isEmpty()) {
            LiveUpdateUtils.setTextOrHide(text, "导出失败，检查网络后再试一次。", Color.parseColor("#D9342B"))
        } else {
            val reason = LiveUpdateUtils.exportXlsx(activity, bytes, classId)
            // exportXlsx returning null means the save failed; any other string is shown as the
            // result in the subtitle color.
            if (reason == null) LiveUpdateUtils.setTextOrHide(text, "保存失败：存储不可写或无权限。", Color.parseColor("#D9342B"))
            else LiveUpdateUtils.setTextOrHide(text, reason, subtitleColor)
        }
    } finally {
        exporting.element = false
        activity.muted = false
        activity.lastAttemptTime = System.currentTimeMillis()
        exportBtn.isEnabled = true
        exportBtn.text = "导出表格"
        exportBtn.setTextColor(subtitleColor)
    }
}
