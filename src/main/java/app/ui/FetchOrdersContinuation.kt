package app.ui

import app.live.ApiClient
import app.live.CoinFlowItem
import com.alvavan.app.MainActivity

/**
 * Passes maxVoiceItems, the same count loadMore compares against to set hasMore.
 */
suspend fun fetchOrders(orderNo: String, retries: Int, activity: MainActivity): List<CoinFlowItem>? {
    return ApiClient.getCoinFlow(orderNo, retries, activity.maxVoiceItems)
}
