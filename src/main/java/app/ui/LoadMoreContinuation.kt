/*
 * Fetches the next page of coin flow records on the IO dispatcher and merges it into the
 * activity's list, or restores the button and shows a toast when the fetch fails.
 */
package app.ui

import android.widget.TextView
import app.live.CoinFlowItem
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMore(activity: MainActivity, loadMoreTextView: TextView?, tabIndex: Int, orderNo: String) {
    val list: List<CoinFlowItem>? = runCatching {
        withContext(Dispatchers.IO) { fetchOrders(orderNo, tabIndex, activity) }
    }.getOrNull()

    activity.importPending = false
    if (list == null) {
        loadMoreTextView?.text = "加载更多"
        activity.showToast(2, "加载失败，请稍后重试")
    } else {
        activity.lastTabIndex = tabIndex
        // Keys of the records already shown; new records with a known key are skipped
        val keys = activity.dailyStats.map { activity.formatRecordKey(it) }.toHashSet()
        activity.dailyStats = activity.dailyStats.toMutableList().apply {
            for (item in list) {
                // add returns false for a key already present, so duplicates inside the new page
                // are dropped too.
                if (keys.add(activity.formatRecordKey(item))) add(item)
            }
        }
        // A full page means more may follow: with maxVoiceItems 20, 20 items sets hasMore and 13
        // clears it.
        activity.hasMore = list.size >= activity.maxVoiceItems
        activity.refreshFlowPage2()
    }
}
