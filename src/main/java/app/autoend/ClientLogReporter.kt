/*
 * Posts one diagnostics report. Only when the post returns does it raise and persist localSeq; a
 * failure leaves the cursor unchanged so a later round can retry.
 */
package app.autoend

import android.content.Context
import app.live.LiveApi
import app.util.ErrorReporter

/**
 * 上报诊断日志（/app/clientLog）；成功后推进游标，失败时游标不推进。
 */
class ClientLogReporter(
    private val tag: String,
    private val report: ReportPayload,
    private val appContext: Context,
    private val channelReason: String
) {
    suspend fun execute() {
        try {
            LiveApi.postApi("/app/clientLog", tag, report.body)
            // maxOf keeps the cursor from moving back: with current 120 and endSeq 100, it stays
            // 120.
            val newHead = DiagLogger.localSeq.updateAndGet { current -> maxOf(current, report.endSeq) }
            // Clears uploadedSeq on both paths, but only if it still holds this report's endSeq.
            DiagLogger.uploadedSeq.compareAndSet(report.endSeq, 0L)
            DiagLogger.saveLastSeq(appContext, newHead)
            AppLog.writeEntry(1, "Diagnostics", "上报成功 reason=$channelReason 新增=${report.newCount}条 压缩后=${report.compressedCount}条 游标=$newHead", null, 24)
        } catch (e: Throwable) {
            DiagLogger.uploadedSeq.compareAndSet(report.endSeq, 0L)
            ErrorReporter.warn("上报失败（游标不推进，下轮重试）: ", e.message, "Diagnostics")
        }
    }
}
