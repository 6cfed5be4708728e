/*
 * A suspend wrapper that lists the first page of coin flows, sized by the activity's
 * maxVoiceItems.
 */
package app.ui

import app.live.LiveApi
import com.alvavan.app.MainActivity
import app.live.CoinFlowItem

suspend fun fetchPageList(liveLabel: String, activity: MainActivity): List<CoinFlowItem> = LiveApi.listCoinFlows(liveLabel, 1, activity.maxVoiceItems)
