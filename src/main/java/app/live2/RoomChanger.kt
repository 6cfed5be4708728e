/*
 * Runs a confirmed assistant action for a live room, then swaps a chat placeholder for the
 * outcome. Each call generates a fresh request id and runs the confirm on the IO dispatcher.
 * Success shows the answer plus any listed changes. Failure shows a message chosen from the error
 * type.
 */
package app.live2

import android.widget.LinearLayout
import android.widget.ScrollView
import app.live.ApiException
import app.live.AssistantConfirmReply
import app.live.ConfirmAction
import com.alvavan.app.MainActivity
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

suspend fun roomChanger(itemInfo: String, sessionId: String, prompt: String, itemId: LinearLayout, activity: MainActivity, root: ScrollView) {
    val name = prompt
    val authToken = itemInfo

    suspend fun requestConfirm(): AssistantConfirmReply {
        val requestId = UUID.randomUUID().toString()
        return withContext(Dispatchers.IO, ConfirmAction(sessionId, authToken, requestId, name, null) as suspend CoroutineScope.() -> AssistantConfirmReply)
    }

    fun generateResult(token: AssistantConfirmReply) {
        // With changes ["a","b"] the suffix is "\n- a\n- b"; an empty list adds nothing, and a
        // blank answer falls back to a default text.
        val changeText = if (token.changes.isEmpty()) "" else "\n" + token.changes.joinToString("\n") { "- $it" }
        val answer = token.answer.ifBlank { "已执行" }
        AssistantChat.replaceWithBubble(itemId, root, activity, answer + changeText)
    }

    fun messageFetcher(error: Throwable) {
        val apiError = error as? ApiException
        // A 403 ApiException means the account lacks permission for this room. Any other
        // ApiException is a failed change, and every other error is treated as a network problem.
        val message = when {
            apiError?.code == 403 -> "这个直播间当前账号没有权限，切到自己的直播间再改。"
            apiError != null -> "这次没改成功，再试一次；还不行就联系客服。"
            else -> "网络不太好，再试一次"
        }
        AssistantChat.replaceWithBubble(itemId, root, activity, message)
    }

    runCatching { requestConfirm() }.fold(
        { result -> generateResult(result) },
        { e -> messageFetcher(e) })
}
