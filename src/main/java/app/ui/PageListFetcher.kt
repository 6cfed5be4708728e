package app.ui

import app.live.ApiClient
import com.alvavan.app.MainActivity
import org.json.JSONObject

/**
 * Always requests page 1, sized by activity.maxVoiceItems.
 */
suspend fun fetchPageList(liveLabel: String, activity: MainActivity): JSONObject? = ApiClient.getCoinFlow(liveLabel, 1, activity.maxVoiceItems)
