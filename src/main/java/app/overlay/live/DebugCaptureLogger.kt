/*
 * Reads the page capture script's debug state from the WebView, waiting at most 8 seconds, and
 * passes a usable result to OverlayService.evaluateWsHealth.
 */
package app.overlay.live

import app.web.CaptureWebView
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class DebugCaptureLogger(
    private val service: OverlayService,
    private val webView: CaptureWebView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 读取页面采集脚本的调试状态，最多等待 8 秒
        val dbgRes = runCatching { withTimeout(8000L) {
                suspendCancellableCoroutine { cont -> webView.evaluateJavascript("(function(){try{var c=window.__shengyuanCapture;if(!c)return 'NO_CAPTURE';return JSON.stringify(c.debug())}catch(e){return 'ERR:'+e.message}})()", EvalCallback(cont, 0)) }
            } }
        // A timeout or failure gives null and is dropped silently. Blank results and NO_CAPTURE
        // are skipped, but ERR: strings still pass through.
        dbgRes.getOrNull()?.takeIf { it.isNotBlank() && !it.contains("NO_CAPTURE") }?.let { OverlayService.evaluateWsHealth(service, it) }
    }
}
