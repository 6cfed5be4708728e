/*
 * Tries up to two times to mark one message read on the server. If both attempts fail, it flips
 * the item back to unread, redraws it and tells the user.
 */
package app.live2

import app.autoend.AppLog
import app.live.LiveApi
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun messageRetryJob(itemView: MessageItem, render: () -> Unit, activity: MainActivity, authToken: String) {
    var saved = false
    repeat(2) { attempt ->
        saved = runCatching {
            withContext(Dispatchers.IO) { LiveApi.markMessagesRead(authToken, listOf(itemView.id)) }
        }.isSuccess
        if (saved) return
        AppLog.logWarn("Messages", "置已读失败（第 ${attempt + 1} 次）id=${itemView.id}")
        // This wait also follows the second failure, so the rollback below happens 800 ms after
        // it.
        delay(800L)
    }
    if (!saved) {
        itemView.read = false
        render()
        activity.showShortToast("已读状态没同步上，重进消息中心会再试")
    }
}
