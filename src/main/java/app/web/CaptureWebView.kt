package app.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * The WebView that holds the live room's page while OverlayService collects its comments; scripts
 * are evaluated on the main thread whatever thread asks.
 */
@SuppressLint("ViewConstructor")
open class CaptureWebView(context: Context) : WebView(context) {
    /** The view itself, for callers that hold this as a holder of its page. */
    @JvmField
    val webView: WebView = this

    fun runScript(script: String, callback: ValueCallback<String>?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, callback)
        } else {
            post { evaluateJavascript(script, callback) }
        }
    }

    fun evaluate(script: String, callback: (String?) -> Unit) = evaluateJs(script, callback)

    fun evaluateJs(script: String, callback: ((String?) -> Unit)?) {
        runScript(script, if (callback == null) null else ValueCallback<String> { callback(it) })
    }
}
