/*
 * Refreshes the balance, cumulative and seven-day figures, running each fetch on IO and catching
 * its failure separately so one failed request does not stop the others. It also writes shared
 * activity state (pageIndex, dailyStats, lastTabIndex, hasMore) before refreshFlowPage2 redraws,
 * and it clears importPending in finally on every exit.
 */
package app.ui

import android.widget.TextView
import app.live2.LiveUiHelper
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshStatsTask(
    private val activity: MainActivity,
    private val weekView: TextView?,
    private val accountId: String,
    private val consumedView: TextView?,
    private val totalView: TextView?,
) {
    suspend fun run() {
        try {
    val detail = runCatching {
        withContext(Dispatchers.IO) { fetchRoomInfo(accountId) }
    }
    val brief = detail.getOrNull()
    if (brief != null) {
        // A rate of zero or less keeps the previous pageIndex.
        if (brief.coinRatePerHour > 0) activity.pageIndex = brief.coinRatePerHour
        consumedView?.text = LiveUiHelper.formatDurationLong(MainActivity.scaleDpValue(activity, brief.availableCoins))
        totalView?.text = "累计消耗 " + LiveUiHelper.formatDurationLong(MainActivity.scaleDpValue(activity, brief.usedCoins))
    }
    // Only a thrown failure shows dashes; a successful null result leaves both texts unchanged.
    if (detail.isFailure) {
        consumedView?.text = "—"
        totalView?.text = "累计消耗 —"
    }

    val packages = runCatching {
        withContext(Dispatchers.IO) { fetchPageList(accountId, activity) }
    }.getOrDefault(emptyList())
    activity.dailyStats = packages
    activity.lastTabIndex = 1
    // A full page means more may follow. For example, with maxVoiceItems 20, 20 packages give true
    // and 19 give false.
    activity.hasMore = packages.size >= activity.maxVoiceItems

    val summary = runCatching {
        withContext(Dispatchers.IO) { fetchModule(accountId) }
    }.getOrNull()
    if (summary != null) {
        weekView?.text = "近 7 天 " + LiveUiHelper.formatDurationLong(MainActivity.scaleDpValue(activity, summary.consume7d))
    } else {
        // Without a summary, the seven-day figure falls back to the activity's own
        // countOverdueRecords.
        weekView?.text = "近 7 天 " + LiveUiHelper.formatDurationLong(MainActivity.scaleDpValue(activity, MainActivity.countOverdueRecords(activity)))
    }
    activity.refreshFlowPage2()
        } finally {
            activity.importPending = false
        }
    }
}
