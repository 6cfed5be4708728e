/*
 * Packs a target, a kind and a payload into a Runnable so posted work can choose one of thirteen
 * branches when it runs, each casting target and payload to what it needs. Many branches wrap
 * their work in runCatching, so failures there are dropped silently. Kind 0 schedules a
 * ContextRunnable after a random delay, kind 5 turns a diagnostics JSON object into overlay status
 * fields, kind 11 chains an action to the next step of a serial queue, and other branches scroll
 * or reveal views, show toasts or finish a login flow.
 */
package app.overlay.task

import app.web.CaptureWebView
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.autoend.AppLog
import app.live2.ToastHelper
import app.live2.WxLoginHelper
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import com.alvavan.app.overlay.OverlayService
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import org.json.JSONObject

/** Runs one of several small posted tasks, selected by [kind]. */
class TaskRunnable : Runnable {
    /**
     * 0 through 11 are handled explicitly; any other value is treated as a font callback delivery.
     */
    val kind: Int
    val target: Any?
    val payload: Any?

    constructor(service: OverlayService) {
        // This constructor fixes kind 4 with a null payload, so the login branch always falls
        // through to the toast.
        this.kind = 4
        this.target = service
        this.payload = null
    }

    constructor(target: Any?, kind: Int, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            0 -> {
                val appContext = payload as android.content.Context
                // From API 28 the handler is asynchronous (Handler.createAsync); older releases use a plain
                // Handler.
                val mainHandler = if (Build.VERSION.SDK_INT >= 28) Handler.createAsync(Looper.getMainLooper()) else Handler(Looper.getMainLooper())
                // max(1000, 1) is 1000, so nextInt yields 0 to 999 and the delay lands between
                // 5000 and 5999 ms.
                val delayMillis = (Random().nextInt(kotlin.math.max(1000, 1)) + 5000).toLong()
                mainHandler.postDelayed(ContextRunnable(appContext, 0), delayMillis)
            }
            // Passes the payload text to the activity's showToast together with the fixed first
            // argument 2.
            1 -> (target as MainActivity).showToast(2, payload as String)
            2 -> {
                val holder = payload as CaptureWebView
                runCatching {
                    // Acts only when the WebView is not VISIBLE: it is made visible and
                    // invalidated so it redraws, and the change is logged twice.
                    if (holder.webView.getVisibility() != View.VISIBLE) {
                        android.util.Log.w("OverlayService", "无头 WebView attached 但不可见，主动恢复可见性")
                        AppLog.logWarn("OverlayService", "无头 WebView attached 但 visibility=" + holder.webView.getVisibility() + "，置为 VISIBLE")
                        holder.webView.setVisibility(View.VISIBLE)
                        holder.webView.invalidate()
                    }
                }
            }
            3 -> {
                val manifestUrl = payload as String
                runCatching {
                    val connection = (URL(manifestUrl).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 3000
                        readTimeout = 3000
                        // The Range header asks for only the first 131072 bytes; both timeouts are
                        // 3000 ms, and runCatching absorbs any network error.
                        setRequestProperty("Range", "bytes=0-131071")
                    }
                    try {
                        connection.inputStream.use { it.readBytes() }
                    } finally {
                        // disconnect sits in finally so the connection is released even when
                        // reading throws.
                        connection.disconnect()
                    }
                }
            }
            4 -> {
                val host = target as OverlayService
                @Suppress("UNCHECKED_CAST")
                val onLoginDone = payload as (() -> Unit)?
                runCatching {
                    // A non-null callback runs instead of the toast; exceptions from either path
                    // are swallowed.
                    if (onLoginDone != null) onLoginDone()
                    else ToastHelper.show(host, "请打开「配置 → 视频号扫码登录」完成登录", 2)
                }
            }
            5 -> {
                val host = target as OverlayService
                val body = payload as JSONObject
                // Nothing is updated once the overlay view is gone.
                if (host.overlayView == null) return
                val ws = body.optJSONObject("wsMain")
                val vis = body.optJSONObject("vis")
                // itemCount defaults to -1 when absent, which the status check below treats the
                // same as zero.
                val items = body.optInt("itemCount", -1)
                val webSockets = ws?.optInt("sockets", -1) ?: -1
                val frames = ws?.optInt("frames", -1) ?: -1
                val decodeOk = ws?.optInt("decodeOk", -1) ?: -1
                val innerW = vis?.optInt("innerW", 0) ?: 0
                val innerH = vis?.optInt("innerH", 0) ?: 0
                val state = vis?.optString("state") ?: ""
                // entryState is written from the vis object, or set to an empty string when vis is
                // missing.
                host.entryState = state
                // Chosen in priority order: any items or connected2, then captureError, then a
                // positive reconnect count, then a positive error count out of 8, otherwise an
                // empty string; items 0, no error, reconnectCount 0 and errorCount 3 gives the
                // self-heal label showing 3/8.
                val status = if (items > 0 || host.connected2) {
                    "正常"
                } else if (host.captureError) {
                    "自愈已放弃·需手动刷新"
                } else {
                    val n = host.reconnectCount
                    if (n > 0) {
                        "等待开播·自动重连 " + n + " 次（不限次数）"
                    } else {
                        val fails = host.errorCount
                        if (fails > 0) "自愈中(" + fails + "/8)" else ""
                    }
                }
                host.captureHealth = status
            }
            6 -> {
                val host = payload as MainActivity
                val scroll = target as ScrollView
                val inner = scroll.getChildAt(0)
                val target = scroll.findViewById<View>(R.id.account_list)
                if (inner == null || target == null) return
                // Adds 8 dp of padding, converted to pixels with the display density.
                val extra = (8 * host.getResources().getDisplayMetrics().density).toInt()
                val want = target.getBottom() + extra - scroll.getHeight()
                val max = (inner.getHeight() - scroll.getHeight()).coerceAtLeast(0)
                // Aims to put the account list's bottom plus padding at the scroll view's lower
                // edge, clamped to 0..max; list bottom 900, extra 24 and height 600 give 324, and
                // with content height 800 max is 200, so it scrolls to 200.
                scroll.scrollTo(0, want.coerceIn(0, max))
            }
            7 -> {
                val input = payload as LinearLayout
                runCatching {
                    // Asks for the layout's full bounds to be brought on screen immediately
                    // instead of animated.
                    input.requestRectangleOnScreen(Rect(0, 0, input.getWidth(), input.getHeight()), true)
                }
            }
            8 -> {
                val host = target as MainActivity
                val webView = payload as View
                // Hands the activity and WebView to the login helper; any exception is swallowed.
                runCatching { WxLoginHelper.handleLoginSuccess(host, webView) }
            }
            9 -> {
                val holder = payload as CaptureWebView
                // Runs the probe script with no result callback.
                runCatching { holder.evaluateJs(WxLoginHelper.probeScript, null) }
            }
            10 -> {
                val fm = target as ComponentActivity
                val parent = payload as OnBackPressedDispatcher
                // Once the activity is created, its back-invoked dispatcher drives the back dispatcher.
                fm.lifecycle.addObserver(LifecycleEventObserver { source, event ->
                    if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                        parent.setOnBackInvokedDispatcher((source as ComponentActivity).onBackInvokedDispatcher)
                    }
                })
            }
            11 -> {
                val action = payload as Runnable
                // target is the serial queue's next step: it runs whatever happens to action.
                val cd = target as Runnable
                try {
                    // An exception from action still propagates, but only after cd has run.
                    action.run()
                } finally {
                    cd.run()
                }
            }
            else -> {
                val obj = target as ResourcesCompat.FontCallback
                // Delivers the Typeface to the font callback; a null or non-Typeface payload fails
                // on the cast.
                obj.onFontRetrieved(payload as Typeface)
            }
        }
    }
}
