/*
 * Runs a status script in the capture WebView, reads wsMain.openSockets from its JSON reply, and
 * decides whether to reload the live room right away. The callback-style evaluate call is wrapped
 * so that run() can suspend until the reply arrives. When a reload is needed, run() updates the
 * shared retry counters on OverlayService before it calls switchRoomUrl.
 */
package app.overlay.live

import app.web.CaptureWebView
import com.alvavan.app.overlay.OverlayService
import app.autoend.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 转直播后跑采集脚本 debug()，读取 wsMain.openSockets。WS 已连或本场自愈已放弃时不处理；
 * 否则立刻重挂直播间。
 */
class CaptureStatusJob(
    private val service: OverlayService,
    private val webView: CaptureWebView,
) {
    suspend fun run() {
        // Any failure other than cancellation while evaluating the script leaves raw null, which is
        // then handled like an empty reply.
        val raw = runCatching {
            // Resumes with whatever string the WebView callback delivers. Cancelling the coroutine
            // cancels this wait, and the CancellationException is rethrown below instead of being
            // swallowed.
            suspendCancellableCoroutine<String?> { cont ->
                webView.evaluate(DEBUG_SCRIPT, { cont.resume(it) })
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // A missing wsMain object or openSockets key falls back to -1, and so does a null parse
        // result. For example, a reply of {"wsMain":{}} yields -1 and leads to a reload.
        val wsOpenSockets = service.parseJson(raw ?: "")
            ?.optJSONObject("wsMain")
            ?.optInt("openSockets", -1)
            ?: -1

        // Set before both early returns, so autoRestart is turned on in every outcome.
        service.autoRestart = true

        // WS 已连：本场不重挂
        if (wsOpenSockets >= 1) {
            AppLog.logInfo("OverlayService", "转直播时弹幕 WS 已连 openSockets=$wsOpenSockets，本场不重挂")
            return
        }

        if (service.captureError) {
            AppLog.logWarn("OverlayService", "转直播即刻重挂跳过：本场自愈已放弃")
            return
        }

        val now = System.currentTimeMillis()

        // Pre-increment, so the logged round is the new count: a retryCount of 0 becomes 1, and
        // the log says round 1.
        val rounds = ++service.retryCount
        OverlayService.lastCaptureTime = now
        service.pendingCount = 0
        AppLog.logWarn(
            "OverlayService",
            "转直播首挂 openSockets=${wsOpenSockets}，立刻重挂（本场第 $rounds 次；不看 20s 节流）" +
                " raw=" + (raw ?: "").take(HEAD_MAX_LEN),
        )
        service.switchRoomUrl(service.resolveLiveUrl(), forceReload = true)
    }

    private companion object {
        /**
         * Caps the raw reply that is copied into the reload log at its first 200 characters.
         */
        const val HEAD_MAX_LEN = 200

        /** 读取采集脚本的 debug() 状态；无采集对象返回 NO_CAPTURE，异常返回 ERR: 前缀 */
        const val DEBUG_SCRIPT = "(function(){try{" +
            "var c=window.__shengyuanCapture;if(!c)return 'NO_CAPTURE';" +
            "return JSON.stringify(c.debug())" +
            "}catch(e){return 'ERR:'+e.message}" +
            "})()"
    }
}
