/*
 * Lists coin flow records for an order, capping the page size at the activity's maxVoiceItems.
 */
package app.ui

import app.live.LiveApi
import app.live.CoinFlowItem
import com.alvavan.app.MainActivity

suspend fun fetchOrders(orderNo: String, retries: Int, activity: MainActivity): List<CoinFlowItem>? {
    return LiveApi.listCoinFlows(orderNo, retries, activity.maxVoiceItems)
}
