/*
 * Loads the auto-end config on the IO dispatcher and mirrors it onto the switch, seek bar and
 * hint. A failed fetch leaves the controls unchanged and only logs the error.
 */
package app.live2

import android.widget.SeekBar
import android.widget.TextView
import app.util.ErrorReporter
import com.alvavan.app.ui.SvSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Apply auto-end switch config (Coroutine wrapper).
 */
suspend fun applyAutoEndSwitch(
    key: String,
    sw: SvSwitch,
    seek: SeekBar,
    hint: TextView
) {
    val res = runCatching { withContext(Dispatchers.IO) { fetchStatusCoroutine(key) } }
    val c = res.getOrNull()
    if (c != null) {
        val member = c.memberMinutes
        val on = c.enabled && member != null && member > 0
        // Minutes are clamped to 1..240 and shown at progress mins - 1; for example, member 0 and
        // default 300 give 240 minutes, progress 239 and the switch off.
        val mins = (if (member != null && member > 0) member.toInt() else c.defaultMinutes).coerceIn(1, 240)
        sw.setCheckedQuiet(on)
        seek.progress = mins - 1
        seek.isEnabled = on
        seek.alpha = if (on) 1f else 0.45f
        hint.text = if (on) LiveUiHelper.formatDuration(mins) else "已关闭"
    }
    res.exceptionOrNull()?.let { ErrorReporter.logError("运营设置页拉取自动下播配置失败：", it.message, "AutoEnd") }
}
