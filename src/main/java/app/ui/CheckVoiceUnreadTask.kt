/*
 * Shows the voice unread dot when recent items include an unread voice entry. The dot is only ever
 * made visible here, never hidden, and any fetch failure or missing list leaves it as it is.
 */
package app.ui

import android.view.View
import com.alvavan.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckVoiceUnreadTask(
    private val rootView: View,
    private val accountId: String,
) {
    suspend fun run() {
        val result = runCatching {
            withContext(Dispatchers.IO) { FetchRecentTask(accountId).run() }
        }.getOrNull() ?: return
        val items = result.optJSONArray("items") ?: return
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            // A missing "read" flag counts as unread. For example, with items
            // [{read:true,type:"voice_a"}, {type:"voice_b"}] the second item shows the dot and the
            // loop stops there.
            if (item != null && !item.optBoolean("read", false)
                && item.optString("type", "").startsWith("voice_")
            ) {
                val dot = rootView.findViewById<View>(R.id.voiceUnreadDot)
                dot?.visibility = View.VISIBLE
                return
            }
        }
    }
}
