/*
 * Loads the balance and recharge packages, stores the packages on the activity, repairs the
 * selected package id, rebuilds the product grid, and then refreshes the radio icons and buy
 * button. Each fetch runs on IO with its failure swallowed, and animating is reset in finally even
 * if a step throws.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.live.RechargePackage
import app.live2.LiveUiHelper
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenderListTask(
    private val rootView: View,
    private val listContainer: LinearLayout?,
    private val statusView: TextView?,
    private val activity: MainActivity,
    private val accountId: String,
) {
    suspend fun run() {
        try {
    val detail = runCatching {
        withContext(Dispatchers.IO) { FetchDataTask(accountId).run() }
    }
    val brief = detail.getOrNull()
    if (brief != null) {
        if (brief.coinRatePerHour > 0) activity.pageIndex = brief.coinRatePerHour
        statusView?.text = LiveUiHelper.formatDurationLong(MainActivity.scaleDpValue(activity, brief.availableCoins))
    }
    // A null success leaves the status text unchanged.
    if (detail.isFailure) statusView?.text = "—"

    val myIndex = runCatching {
        withContext(Dispatchers.IO) { FetchSummaryTask(accountId).run() }
    }.getOrNull()

    // A failed or empty index yields an empty list, which also clears productList.
    val packages = myIndex?.packages?.filterIsInstance<RechargePackage>() ?: emptyList()
    activity.productList = packages
    // Keep the current selection while it is still selectable, else pick the first selectable package
    if (packages.none { it.packageId == activity.lastTimestamp && !(it.freeTier && it.claimed) }) {
        // For example, with packages 5 (free and claimed) and 7 and a selection of 5, the
        // selection becomes 7. If no package is selectable, it becomes -1.
        activity.lastTimestamp = packages.firstOrNull { !(it.freeTier && it.claimed) }?.packageId ?: -1L
    }

    // Runs even when the list is empty, so a stale grid never stays on screen.
    listContainer?.removeAllViews()
    if (packages.isNotEmpty() && listContainer != null) {
        listContainer.addView(activity.buildProductGrid(packages))
    }
    // These run after the selection and grid are updated, so they reflect the new lastTimestamp.
    activity.updateRadioIcons(rootView)
    activity.updateBuyButton(rootView)
        } finally {
            activity.animating = false
        }
    }
}
