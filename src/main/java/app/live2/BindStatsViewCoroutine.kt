/*
 * Fetches member details on the IO dispatcher and fills the avatar initial, level line, remaining
 * time, used time, progress bar and pay tip. A failed fetch returns before any view changes. Each
 * lookup is null-safe, so a missing id is skipped.
 */
package app.live2

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.account.SessionHelper
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bind stats view with member data (Coroutine wrapper).
 */
suspend fun bindStatsView(view: View, activity: MainActivity, key: String) {
    val m = runCatching { withContext(Dispatchers.IO) { fetchSessionCoroutine(key) } }.getOrNull() ?: return

    val nick = m.nickName

    val tvAvatar = view.findViewById<TextView>(R.id.avatarTextView)
    // When the trimmed nickname is empty, this falls back to the session nickname's last
    // character, then to an empty string.
    tvAvatar?.text = nick.trim().firstOrNull()?.toString()
        ?: SessionHelper.nickname.lastOrNull()?.toString() ?: ""

    val carrier = nick.trim().replace("-", " · ")
    val name = if (m.levelName.isBlank()) SessionHelper.levelName else m.levelName

    val tvLevel = view.findViewById<TextView>(R.id.levelTextView)
    // Blank parts are dropped so no stray separator appears.
    tvLevel?.text = listOf(carrier, name)
        .filter { !it.isBlank() }
        .joinToString(" · ")

    // Only a positive rate overwrites pageIndex.
    if (m.coinRatePerHour > 0) activity.pageIndex = m.coinRatePerHour

    val tvTime = view.findViewById<TextView>(R.id.timeTextView)
    tvTime?.text = run {
        val dp = MainActivity.scaleDpValue(activity, m.availableCoins)
        val res = activity.resources
        val a = LiveUiHelper.busy
        val sign = if (dp >= 0) "" else "-"
        val v = kotlin.math.abs(dp.toLong())
        val hr = v / 60L
        val min = (v % 60L).toInt()
        // For example, -75 gives sign "-", hour 1 and minute 15, so "-1 小时 15 分钟"; -15 stays "-15
        // 分钟".
        if (hr <= 0L) sign + min + " 分钟" else {
            val hrStr = sign + LiveUiHelper.formatWithCommas(hr.toInt()) + " 小时"
            if (min == 0) hrStr
            else {
                val spannable = SpannableStringBuilder("$hrStr $min 分钟")
                val smallSize = res.getDimension(R.dimen.text_size_small_mini)
                val normalSize = res.getDimension(R.dimen.text_size_normal)
                // The span starts right after the hour text, so the minute part is shrunk by the
                // small-to-normal size ratio.
                spannable.setSpan(
                    RelativeSizeSpan(smallSize / normalSize), hrStr.length,
                    spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            }
        }
    }

    val dpCost = MainActivity.scaleDpValue(activity, m.usedCoins)
    val tvUsed = view.findViewById<TextView>(R.id.usedTextView)
    tvUsed?.text = "已用 ${LiveUiHelper.formatDurationLong(dpCost)}"

    val tw = m.usedCoins.toLong()
    val pb = view.findViewById<ProgressBar>(R.id.progressBar)
    // Progress is in thousandths; used 30 and available 90 give 1000*30/120 = 250, and max(1, …)
    // avoids dividing by zero.
    pb?.progress = (1000L * tw / max(1L, tw + m.availableCoins)).toInt()

    val payTip = view.findViewById<View>(R.id.payTipLayout)
    payTip?.visibility = if (m.selfPay) View.VISIBLE else View.GONE
}
