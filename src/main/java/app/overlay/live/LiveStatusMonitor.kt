/*
 * Polls live status every 2 s while pendingSync holds and turns each answer into service state.
 * statusCode counts consecutive failed fetches: from the second one the reconnect banner is shown,
 * and a success clears it and resets the count. A reply with liveStatus 2 or 3 removes the
 * heartbeat callback, ends the session and exits the loop. The first liveStatus 1 while finished
 * is false re-baselines capture timestamps, starts capture and may relaunch the headless capture
 * coroutine.
 */
package app.overlay.live

import android.util.Log
import android.widget.TextView
import app.autoend.AppLog
import app.autoend.SessionSettings
import app.live.LiveApi
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 状态监测的协程
 */
class LiveStatusMonitor (
    private val service: OverlayService,
    private val recordId: Long,
    private val pageUrl: String,
){

    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive && SessionSettings.pendingSync) {
            delay(2_000)
            val obj = runCatching {
                LiveApi.getLiveStatus(recordId, pageUrl)
            }.getOrNull()
            if (obj == null) {
                service.statusCode++
                // 连续 2 次（≈4s）才弹，过滤短暂的网络抖动
                if (service.statusCode >= 2) runCatching {
                    service.showReconnectBanner()
                }
            } else {
                // 连通恢复
                if (service.statusCode >= 2) runCatching {
                    service.removeOverlayText()
                }
                service.statusCode = 0
            }

            // A failed fetch maps to -1, which matches neither 1, 2 nor 3 below, so network errors
            // never cause a transition.
            val liveStatus = if (obj != null) obj.optInt("liveStatus", -1) else -1

            // 云端回传 collectorResetSeq 时同步采集器重置序号
            if (obj != null) {
                val resetSeq = obj.optLong("collectorResetSeq", -1)
                // -1 is the default when the key is absent; any non-negative value, including 0,
                // is forwarded.
                if (resetSeq >= 0) {
                    runCatching {
                        service.syncCollectorReset(recordId, resetSeq)
                    }
                }
            }
            runCatching { service.refreshSecondary() }

            // dropCount holds the last liveStatus seen, so only changes are logged; an outage logs
            // -1 once, and recovery logs the real value again.
            if (liveStatus != service.dropCount) {
                service.dropCount = liveStatus
                AppLog.logInfo("OverlayService", "liveStatus=$liveStatus record=$recordId")
            }

            // 云端不再是运行状态（liveStatus=2 / 3）→ 本地收口、停心跳并结束本监测循环
            if (obj != null && (liveStatus == 2 || liveStatus == 3)) {
                val liveTag = "LiveGuard"
                val line = "云端已停止场次 record=$recordId（liveStatus=$liveStatus）→ 本地收口并停心跳"
                val threadLine = line + " | thread=${Thread.currentThread().name}"
                AppLog.logInfo(liveTag, threadLine)
                runCatching { Log.d(liveTag, threadLine) }
                // The pending runnable is removed from mainHandler before the reference is
                // dropped; nulling alone would leave it scheduled.
                service.cloudClient?.let { service.mainHandler.removeCallbacks(it) }
                service.cloudClient = null
                // Skipped when pendingSync was cleared while this poll was running.
                if (SessionSettings.pendingSync) {
                    service.endSession()
                    (service.activity as MainActivity?)?.showShortToast("本场直播已结束，已退出直播态")
                }
                return
            }

            // liveStatus 首次变为 1：转直播，重置采集判活基准
            if (liveStatus == 1 && !service.finished) {
                // Setting finished first makes this branch run once per session even though later
                // polls keep returning 1.
                service.finished = true
                service.lastDetectTime = System.currentTimeMillis()
                service.captureStartedAt = service.lastDetectTime
                service.pendingCount = 0
                OverlayService.lastCaptureTime2 = 0L
                AppLog.logInfo("OverlayService", "转直播：采集判活基准重新计时（liveStartedAt/wsPageLoadedAt 复位）")
                AppLog.logInfo("OverlayService", "liveStatus=1，云端准备完成，开始拉取首批话术 record=$recordId")
                (service.activity as MainActivity?)?.showShortToast("云端准备完成，正在拉取首批话术…")

                runCatching {
                    service.startCapture(null, triggerHref = "liveStatus=1 确认")
                }.onFailure { e ->
                    ErrorReporter.report("转直播后确认采集失败: ", e.message, "OverlayService")
                }
                // 转直播后立即重挂无头采集页
                if (!service.autoRestart) {
                    // Reached only when autoRestart is false; with no holder or with captureError
                    // set, the relaunch is skipped and only logged.
                    val holder = service.webViewHolder
                    if (holder == null) {
                        AppLog.logWarn(
                            "OverlayService",
                            "转直播即刻重挂跳过：无头页面不存在（webReady=${service.webReady} capturePageUrl=${service.currentUrl}）"
                        )
                    } else if (!service.captureError) {
                        service.scope.launch { service.restartCaptureCoroutine(holder) }
                    } else {
                        AppLog.logWarn("OverlayService", "转直播即刻重挂跳过：本场自愈已放弃（已在等待开播阶段用尽自动恢复）")
                    }
                }
                service.overlayView?.findViewById<TextView>(R.id.tvOverlayText)?.text = service.getDisplayText()
                service.resumeCapture(pageUrl, recordId, 1)
            }
        }
    }
}
