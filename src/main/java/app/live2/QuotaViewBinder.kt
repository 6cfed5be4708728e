/*
 * Fills the quota screen from three backend reads made one after another on the IO dispatcher:
 * member detail, the first 20 coin-flow entries, and a one-item live-session page. Any exception
 * from these reads escapes this function. Member data drives the status, duration, progress and
 * grant sections, and a null member switches to short fallback text. The flow list is cleared and
 * rebuilt on every call, so calling again replaces earlier rows instead of adding to them.
 */
package app.live2

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.live.CoinFlowItem
import app.live.LiveApi
import app.live.LiveSessionPage
import app.live.MemberBrief
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 绑定额度页：会员信息、可用时长、用量、最近一笔入账与余额变动流水。
 */
internal suspend fun bindQuotaView(activity: MainActivity, rootView: View, token: String) {
    // A null result selects the fallback branch below. It also hides the last-grant section,
    // because the grant number then falls back to an empty string.
    val pollingDetail: MemberBrief? = withContext(Dispatchers.IO) { LiveApi.getMemberDetail(token) }
    // A null list is treated as empty, which shows the no-records hint further down.
    val watchHistory: List<CoinFlowItem> = withContext(Dispatchers.IO) { LiveApi.listCoinFlows(token, 1, 20) } ?: emptyList()
    // Only the page's total is read, so one item per page is enough.
    val screenButton: LiveSessionPage? = withContext(Dispatchers.IO) { LiveApi.listLiveSessions(token, 1, 1) }
    if (pollingDetail != null) {
        val dialogHost = pollingDetail.coinRatePerHour
        if (dialogHost > 0) activity.pageIndex = dialogHost
        // 剩余与已用均换算为分钟
        val pendingLogSink = com.alvavan.app.MainActivity.scaleDpValue(activity, pollingDetail.availableCoins)
        val stagedStatusTarget = com.alvavan.app.MainActivity.scaleDpValue(activity, pollingDetail.usedCoins)
        // The total is remaining plus used. For example, 90 remaining and 30 used give 120.
        val currentStorage = pendingLogSink + stagedStatusTarget

        // --- 顶部状态区：会员名/状态/剩余时长/预计可用时间 ---
        run {
            val champ = rootView.findViewById<TextView?>(2131230881)
            champ?.text = if (pollingDetail.levelName.isBlank()) "会员" else pollingDetail.levelName
        }
        run {
            val phaseTransientPill = rootView.findViewById<TextView?>(2131230887)
            phaseTransientPill?.text = if (pendingLogSink > 0) "生效中" else "已用完"
        }
        rootView.findViewById<TextView>(2131230882)?.text = LiveUiHelper.formatDurationLong(pendingLogSink)
        // The expiry line appears only while minutes remain. At 10:00 with 90 minutes left, it
        // reads the same day at 11:30.
        rootView.findViewById<TextView>(2131230875)?.text = if (pendingLogSink > 0) {
            val expireAt = Calendar.getInstance()
            // 预计可用至 ≈ 当前 + 剩余可用分钟
            expireAt.add(Calendar.MINUTE, pendingLogSink)
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            ErrorReporter.joinText("预计可用至 ", fmt.format(expireAt.time), " · 剩余可用")
        } else {
            "时长不足，请到商城续费"
        }

        // --- 进度条显示已用占比（千分比）---
        (rootView.findViewById<ProgressBar>(2131230872))?.let {
            // The per-mille value is computed in Long so that used × 1000 cannot overflow Int. For
            // example, 30 used of 120 gives 250. A zero or negative total shows 0 rather than
            // dividing by zero.
            it.progress = if (currentStorage <= 0) 0 else (stagedStatusTarget.toLong() * 1000L / currentStorage).toInt()
        }

        rootView.findViewById<TextView>(2131230890)?.text = "已用 " + LiveUiHelper.formatDurationLong(stagedStatusTarget) + " / 共 " + LiveUiHelper.formatDurationLong(currentStorage)
        // This is the same ratio as a percentage with one decimal place, so 30 of 120 shows 25.0%.
        val usedPercent = (if (currentStorage <= 0) 0.0 else (stagedStatusTarget.toDouble() * 100.0 / currentStorage.toDouble()))
        (rootView.findViewById<TextView>(2131230880))?.text = String.format(java.util.Locale.CHINA, "%.1f%%", usedPercent)

        // 总额与已用
        (rootView.findViewById<TextView>(2131230888))?.text = LiveUiHelper.formatMinutes(currentStorage)
        rootView.findViewById<TextView>(2131230889)?.text = LiveUiHelper.formatMinutes(stagedStatusTarget)

        // 场次
        (rootView.findViewById<TextView>(2131230883))?.text = screenButton?.let { "${it.total} 场" } ?: "—"

        // 说明文字
        (rootView.findViewById<TextView>(2131230878))?.text = "剩余时长按你当前档位折算；用完后请到循声汇商城续费，本 App 不提供充值。"
    } else {
        // 加载失败时的兜底展示
        rootView.findViewById<TextView>(2131230882)?.text = "—"
        // Only these two fields are reset here. The other status views keep whatever text they
        // already had.
        rootView.findViewById<TextView>(2131230878)?.text = "加载失败，请稍后重试"
    }

    // --- 最近一笔入账 ---
    val codePane = rootView.findViewById<View?>(2131230884)
    val packId = pollingDetail?.lastGrantNo ?: ""
    val items2 = pollingDetail?.lastGrantDesc ?: ""
    // A blank grant number hides the whole section, and this includes the null-member case.
    if (packId.isBlank()) {
        codePane?.visibility = android.view.View.GONE
    } else {
        codePane?.visibility = android.view.View.VISIBLE
        // Matching is case-sensitive. A description containing 商城 or 充值 gets the mall label, and
        // anything else gets the generic one.
        rootView.findViewById<TextView>(2131230886)?.text = if (items2.contains(
                "商城",
                false
            ) || items2.contains("充值", false)
        ) "来自循声汇商城" else "最近入账"
        rootView.findViewById<TextView>(2131230885)?.text = packId
    }

    // --- 余额变动流水 ---
    val flowContainer = rootView.findViewById<LinearLayout>(2131230876) ?: return
    val tv = rootView.findViewById<View>(2131230874)
    // The container is cleared before the empty check, so stale rows from an earlier call never
    // remain even when no records arrive.
    flowContainer.removeAllViews()
    // With no records, the hint is shown and the function returns before building the card. The
    // hint text is set only if that view is a TextView.
    if (watchHistory.isEmpty()) {
        tv?.visibility = android.view.View.VISIBLE
        (tv as? TextView)?.text = "暂无变动记录"
        return
    }
    tv?.visibility = android.view.View.GONE
    // 卡片容器：每条左侧为标题行与可选的 biz_no 行，右侧为时长变动（增减分色）
    val iconTile = LinearLayout(activity)
    iconTile.orientation = android.widget.LinearLayout.VERTICAL
    iconTile.setBackgroundResource(2131165300)
    // Density converts dp to pixels, so 14 dp at density 2.0 becomes 28 px on each side.
    val ico = (14 * activity.resources.displayMetrics.density).toInt()
    iconTile.setPadding(ico, ico, ico, ico)
    for (m in watchHistory.withIndex()) {
        val entry = m.value
        val row = LinearLayout(activity)
        row.orientation = android.widget.LinearLayout.HORIZONTAL
        row.gravity = android.view.Gravity.CENTER_VERTICAL
        val pad = (7 * activity.resources.displayMetrics.density).toInt()
        row.setPadding(0, pad, 0, pad)

        // 左栏（竖排，占满剩余宽度）：第1行 标题　说明，第2行 biz_no（非空时）
        val leftPane = LinearLayout(activity)
        leftPane.orientation = android.widget.LinearLayout.VERTICAL
        // Zero width with weight 1 lets the left column take all the space the amount text leaves.
        leftPane.layoutParams = android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        val titleLine = TextView(activity)
        // The title joins LiveUiHelper.extractRoomNo of the entry's createTime with the
        // description. When the description is blank, it falls back to a generic label.
        val roomLabel = LiveUiHelper.extractRoomNo(entry.createTime)
        val msgLabel = entry.desc.ifBlank { "额度变动" }
        titleLine.text = "$roomLabel　$msgLabel"
        titleLine.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(2131099744))
        titleLine.setTextColor(activity.resources.getColor(2131034218, null))
        leftPane.addView(titleLine)
        val packetId = entry.bizNo
        // The second line is added only for a non-blank bizNo, so rows without one stay a single
        // line.
        if (!packetId.isBlank()) {
            val bizNoTile = ErrorReporter.buildDetailView(activity, packetId)
            bizNoTile.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(2131099746))
            bizNoTile.setTextColor(activity.resources.getColor(2131034202, null))
            bizNoTile.setPadding(0, (2 * activity.resources.displayMetrics.density).toInt(), 0, 0)
            leftPane.addView(bizNoTile)
        }
        row.addView(leftPane)

        // 右侧时长（带正负号，增减分色）
        val time = entry.changeAmount
        val amountView = TextView(activity)
        // Only positive amounts get an explicit plus sign and their own colour. Zero and negative
        // amounts use the title colour.
        amountView.text = (if (time > 0) "+" else "") + LiveUiHelper.formatDurationLong(com.alvavan.app.MainActivity.scaleDpValue(activity, time))
        amountView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(2131099744))
        amountView.setTextColor(activity.resources.getColor(if (time > 0) 2131034203 else 2131034218, null))
        row.addView(amountView)
        iconTile.addView(row)
        // 条间细分割线（末条后不加）
        if (m.index < watchHistory.size - 1) {
            val view = View(activity)
            view.setBackgroundColor(activity.resources.getColor(2131034205, null))
            iconTile.addView(view, android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (1 * activity.resources.displayMetrics.density).toInt()))
        }
    }
    flowContainer.addView(iconTile, android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT))
}
