/*
 * Builds the live-record list inside a coroutine: it first reads the unexpired local review cards,
 * then fetches the session list, and turns each entry into a clickable row through recordRow. The
 * local cards serve twice, as the only rows when the fetch returns null and as extra detail text
 * for the session they match. The hint line carries the login, loading, empty and offline
 * messages, and gets an empty string once sessions exist.
 */
package app.live2

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.OrderComparator
import app.live.LiveSessionItem
import app.ui.ActionClickListener
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import kotlinx.coroutines.launch

/**
 * pg-record (直播记录): the account's lives (GET /app/live/sessions), each opening its live review
 * (showDanmakuExportDialog) and showing the summary of the review card saved for it; when the list
 * can't be had, the unexpired review cards kept on the phone (SessionHelper.loadReviewCards).
 */
fun loadRecordPage(activity: MainActivity, page: View) {
  val list = page.findViewById<LinearLayout>(R.id.ll_record_list) ?: return
  val hint = page.findViewById<TextView>(R.id.tv_record_empty)
  val token = SessionHelper.token
  // Cleared before the login check so that a logged-out visit leaves no rows from an earlier load.
  list.removeAllViews()
  if (token.isNullOrBlank()) {
    SessionHelper.setTextOrGone(hint, "请先登录后再看直播记录")
    return
  }
  SessionHelper.setTextOrGone(hint, "加载中…")
  // Density turns dp into pixels in recordRow; at 3.0, the 14 dp side padding becomes 42 px.
  val d = activity.resources.displayMetrics.density
  activity.lifecycleScope.launch {
    // A failure while reading the cards becomes an empty list, so the network fetch still runs.
    val cards = runCatching {
      SessionHelper.loadReviewCards(activity).filter { it.expireAt > System.currentTimeMillis() }.sortedWith(OrderComparator(0))
    }.getOrDefault(emptyList())
    val sessions = fetchAutoEndConfigCoroutine(token)
    // Cleared again because another call may have added rows while this one was suspended on the
    // fetch.
    list.removeAllViews()
    // Null stands for a failed fetch; only then do the cards appear as rows of their own.
    if (sessions == null) {
      SessionHelper.setTextOrGone(hint, if (cards.isEmpty()) "直播记录暂时取不到，检查一下网络再进。" else "网络不可用，下面是本机复盘记录：")
      for (card in cards) list.addView(recordRow(activity, d, card.title, card.body, ActionClickListener(activity, card, 1)))
      return@launch
    }
    // Only LiveSessionItem entries become rows, and anything else in the list is skipped.
    val items = sessions.list.filterIsInstance<LiveSessionItem>()
    SessionHelper.setTextOrGone(hint, if (items.isEmpty()) "还没有直播记录，开播后会出现在这里" else "")
    for (item in items) {
      val detail = buildString {
        append("时长 ").append(item.durationMinutes).append(" 分钟 · 消耗 ").append(item.coinsUsed).append(" 币")
        if (item.endReason.isNotBlank()) append(" · ").append(item.endReason)
        // The first card whose sessionId equals item.id supplies the body, which goes on its own
        // line.
        cards.firstOrNull { it.sessionId == item.id }?.let { append("\n").append(it.body) }
      }
      // A blank start time falls back to sessionId for the row title.
      val title = item.startedAt.ifBlank { item.sessionId }
      list.addView(recordRow(activity, d, title, detail) { LiveUpdateUtils.showDanmakuExportDialog(activity, item.id) })
    }
  }
}

private fun recordRow(activity: MainActivity, d: Float, title: String, detail: String, click: View.OnClickListener): View =
  LinearLayout(activity).apply {
    orientation = LinearLayout.VERTICAL
    setBackgroundResource(R.drawable.msg_row_bg)
    setPadding((14 * d).toInt(), (12 * d).toInt(), (14 * d).toInt(), (12 * d).toInt())
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      .also { it.bottomMargin = (10 * d).toInt() }
    isClickable = true
    setOnClickListener(click)
    addView(TextView(activity).apply {
      text = title
      setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_body))
      setTypeface(typeface, Typeface.BOLD)
      setTextColor(Color.parseColor("#111316"))
    })
    addView(TextView(activity).apply {
      text = detail
      setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_secondary))
      setTextColor(Color.parseColor("#555555"))
      setPadding(0, (4 * d).toInt(), 0, 0)
    })
  }
