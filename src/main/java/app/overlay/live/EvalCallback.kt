package app.overlay.live

import android.webkit.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the result of a page script evaluation to a waiting coroutine. [mode] 0 passes the raw
 * result (a JSON literal); any other mode unquotes a string result first.
 */
internal class EvalCallback(
    private val cont: CancellableContinuation<String>,
    private val mode: Int,
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        if (!cont.isActive) return
        val raw = value ?: ""
        val result = if (mode == 0) raw else runCatching { org.json.JSONTokener(raw).nextValue() as? String }.getOrNull() ?: raw
        cont.resume(result)
    }
}
