/*
 * Wraps one deferred action as a Runnable whose kind picks a branch at run time, casting target
 * and payload to whatever that branch expects, so a mismatched combination fails with a cast
 * exception only when the task runs. Branches 1 to 3 compare index against a counter on the
 * service and do nothing when the counter has moved on, which drops stale posts. Kind 4 and the
 * fallback branch hand a result or a failed IntentSender launch to an ActivityResultRegistry,
 * using index as the request code.
 */
package app.overlay.task

import android.content.Intent
import android.content.IntentSender
import android.view.View
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import app.autoend.AppLog
import app.autoend.SessionSettings
import com.alvavan.app.overlay.OverlayService
import app.util.ErrorReporter
import java.io.Serializable

/** Runs one of several small posted tasks, selected by [kind]. */
class DispatchRunnable : Runnable {
    /**
     * Read only in run; 0 through 4 have their own branches and every other value falls to the
     * IntentSender failure branch.
     */
    val kind: Int
    /**
     * Either a sequence number checked against a service counter or a registry request code,
     * depending on kind.
     */
    val index: Int
    val target: Any?
    val payload: Any?

    constructor(index: Int, service: OverlayService, payload: Any?, kind: Int) {
        this.kind = kind
        this.index = index
        this.target = service
        this.payload = payload
    }

    /**
     * Same fields as the service constructor, but target may be any object, as the controller and
     * registry branches need.
     */
    constructor(target: Any?, index: Int, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.index = index
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            // Forwards index and the payload, which must be Serializable or null, to the
            // controller.
            0 -> (target as PanelController).onResultReceived(index, payload as Serializable?)
            1 -> {
                val service = target as OverlayService
                val url = payload as String
                // Opens the URL only if reloadSeq still equals the value captured at post time;
                // posted with 5 but reloadSeq now 6 means the URL is skipped.
                if (index == service.reloadSeq.get()) service.openUrl(url)
            }
            3 -> {
                val service = target as OverlayService
                @Suppress("UNCHECKED_CAST")
                val listener = payload as () -> Unit
                // The listener runs only when the frame count is unchanged, a sync is pending and
                // the service is not backlogged, all checked at run time.
                if (index == service.frameCount && SessionSettings.pendingSync && !service.backlogged) listener()
            }
            2 -> {
                val service = target as OverlayService
                val webView = payload as View
                if (service.activeCount == index) {
                    val holder = service.webViewHolder
                    // The identity check makes sure the holder still wraps the same WebView that
                    // was posted, not a later replacement.
                    if (holder != null && holder.webView === webView) {
                        runCatching {
                            // The script returns the page global or the text 'unknown' when it is
                            // falsy; the value is logged, and a failure in the call is reported
                            // instead of thrown.
                            holder.evaluateJs("(function(){return window.__capClearDone||'unknown'})()") { v -> AppLog.logInfo("OverlayService", "清采集页 origin 存储完成状态=$v") }
                        }.onFailure { e ->
                            ErrorReporter.report("读清采集页存储状态失败: ", e.message, "OverlayService")
                        }
                    } else {
                        AppLog.logWarn("OverlayService", "清采集页 origin 存储：页面已销毁，完成状态未取到（sw/idb 可能没清完）")
                    }
                }
            }
            4 -> {
                val registry = target as ActivityResultRegistry
                val requestCode = index
                val payloadResult = (payload as ActivityResultContract.SynchronousResult<*>).value
                // The registry delivers the result to its callback, or keeps it until one is
                // registered; each result is delivered at most once.
                registry.dispatchResult(requestCode, payloadResult)
            }
            else -> {
                val registry = target as ActivityResultRegistry
                val requestCode = index
                val ex = payload as IntentSender.SendIntentException
                // A failed launch is delivered as RESULT_CANCELED with an Intent carrying the
                // intent-sender request action and the exception as an extra, so the receiving
                // callback can read it back.
                registry.dispatchResult(requestCode, android.app.Activity.RESULT_CANCELED, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex))
            }
        }
    }
}
