/*
 * Every 45 s, while the scope is active, asks the headless capture WebView to run its page-side
 * keepAlive hook, skipping the round when no WebView exists yet.
 */
package app.overlay.live

import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 定时调用无头采集页的 keepAlive 保活
 */
class CaptureKeepAlive (
    private val service: OverlayService,
){
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(45_000L)
            val wv = service.webViewHolder ?: continue // 无头页面未就绪 → 跳过
            runCatching {
                // The script checks that the hook exists, swallows its errors and returns 1; the
                // callback is null, so the result is ignored.
                wv.evaluateJavascript(
                    "(function(){try{if(window.__shengyuanCapture&&window.__shengyuanCapture.keepAlive){window.__shengyuanCapture.keepAlive();}}catch(e){}return 1})()",
                    null
                )
            }
            if (!scope.isActive) return
        }
    }

}
