/*
 * Reconciles the persisted live state with the backend at cold start, in two ordered steps. First,
 * it looks up the current record for the session room and overwrites or clears the record stored
 * in the "live_state" prefs. Then it asks for the live status of whichever record survives. It
 * restores the live session and overlay only on status 1, and it leaves local state untouched when
 * either call gives no answer.
 */
package app.ui

import android.content.Context
import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.SessionSettings
import app.autoend.UploadState
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── 冷启校准 ─────────────────────────────────────────────────────────────────
// 做两件事：① 按当前房间查询 recordId，矫正 SP 里可能过时的本地值；② 对着 recordId
// 问一次直播状态：仍在直播则恢复直播状态，明确未在播则清本地态，无回包则不动。
suspend fun calibrateLive(activity: MainActivity, liveLabel: String) {
    val prefs = activity.getSharedPreferences("live_state", Context.MODE_PRIVATE)
    val storedRecord = prefs.getLong("recordId", 0)
    val roomId = SessionHelper.room?.roomId ?: 0L
    // 用 runCatching 拿 Result 判成败，失败时下面回落本地 record。
    val recordResult = runCatching {
        withContext(Dispatchers.IO) { cloudSynthesisJob(roomId, liveLabel) }
    }
    val recordOk = recordResult.isSuccess          // 接口调通 = 查询成功
    // A failed lookup yields -1, so the takeIf below falls back to storedRecord. For example, a
    // failure with stored 42 checks record 42.
    val currentRecordId = recordResult.getOrDefault(-1L)
    AppLog.logDebug("Live", "冷启校准 room=$roomId storedRecord=$storedRecord currentRecordId=$currentRecordId ok=$recordOk")

    if (recordOk) {
        if (currentRecordId <= 0) {
            // recordId 校准结果是「本场不存在」→ 旧 record 的本地状态作废。
            prefs.edit().clear().apply()
            UploadState.lastEventTime = 0L
            AppLog.logDebug("Live", "冷启校准：currentRecordId=0 → 清本地态，保持「准备就绪」")
            return
        }
        // By this point currentRecordId is already known to be positive, so the stored recordId
        // always gets the fresh value.
        if (currentRecordId > 0) prefs.edit().putLong("recordId", currentRecordId).apply()
    } else {
        // 查询失败 → 回落本地 SP 里存的 recordId，不清任何本地状态。
        AppLog.logDebug("Live", "冷启校准：按 roomId 查询失败，回落本地 record=$storedRecord")
    }
    val recordId = currentRecordId.takeIf { it > 0 } ?: storedRecord
    // Stops here when neither the lookup nor the prefs gave a positive record, for example when
    // the lookup failed and nothing was stored, leaving 0.
    if (recordId <= 0) return

    val status = runCatching {
        withContext(Dispatchers.IO) { fallbackSynthesisJob(recordId, liveLabel) }
    }.getOrNull()
    // A missing key and a null reply both become -1. That is why the branches below test status
    // for null, not liveStatus.
    val liveStatus = status?.optInt("liveStatus", -1) ?: -1
    AppLog.logDebug("Live", "冷启校准 record=$recordId liveStatus=$liveStatus")
    if (liveStatus == 1) {
        // 已确认在播：补设直播状态。
        SessionHelper.cachedRoomId = recordId
        SessionSettings.pendingSync = true
        SessionSettings.liveCheckCount = 0
        SessionSettings.liveActiveSince = System.currentTimeMillis()
        // The record ID itself is stored as the last event time and, below, as the activity's
        // start time.
        if (recordId > 0) UploadState.lastEventTime = recordId
        activity.refreshHomePage()
        // 悬浮窗服务已在则直接恢复，否则记下 recordId 再拉起服务。
        val service = activity.overlayService
        if (service != null) {
            service.resumeLiveSession(recordId)
        } else {
            activity.startTimeMillis = recordId
            activity.startOverlayService()
        }
        activity.showShortToast("检测到本场仍在直播中，已恢复直播状态")
    } else if (status != null) {
        // 未在播：仅当 status 不为 null（明确非 1）时清本地态。
        prefs.edit().clear().apply()
        UploadState.lastEventTime = 0L
    } else {
        // status=null = 接口失败/异常，无法确认是否在播 → 不动任何本地状态。
        AppLog.logDebug("Live", "冷启校准：getLiveStatus 无回包，保持本地态不动")
    }
}
