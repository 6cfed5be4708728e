/*
 * Syncs room content and the auto-end setting with the cloud. When a token and room exist,
 * saveContent pushes the room through PreStreamSyncTask on IO. Without them, markPendingSave sets
 * content_sync/pending_save and queues retryRunnable (an AutoEndTask) 30 seconds later on the main
 * handler. parseWarnings pulls the non-blank warnings out of a save response. appContext must be
 * set before saveContent can do anything.
 */
package app.autoend

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.account.SessionHelper
import app.live.LiveApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 房间内容（save-content）与自动下播设置的云端同步。没登录或同步失败时记 content_sync/pending_save，
 * 稍后由 retryRunnable 补送（登录就绪时 SessionHelper.saveSession 也会立即补送）。
 */
object ContentSync {
    @JvmField @Volatile var appContext: Context? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val retryRunnable = AutoEndTask()
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** 最近一次保存时云端返回的提醒 */
    @JvmField @Volatile var pendingWarnings: List<String> = emptyList()

    private const val RETRY_DELAY_MS = 30_000L

    /** 记下有未同步的房间内容，并排一次补送 */
    @JvmStatic
    fun markPendingSave(context: Context) {
        context.getSharedPreferences("content_sync", Context.MODE_PRIVATE).edit().putBoolean("pending_save", true).apply()
        // Removing before posting collapses a burst of marks into one retry, which runs 30 seconds
        // after the latest mark.
        mainHandler.removeCallbacks(retryRunnable)
        mainHandler.postDelayed(retryRunnable, RETRY_DELAY_MS)
    }

    /** save-content 返回里的 warnings（去掉空白项） */
    @JvmStatic
    fun parseWarnings(saved: JSONObject?): List<String> {
        val arr = saved?.optJSONArray("warnings") ?: return emptyList()
        // Each item is trimmed and blanks are dropped. For example, [" low light ", "  "] becomes
        // ["low light"], and a missing array or a null response gives an empty list.
        return (0 until arr.length()).map { arr.optString(it, "").trim() }.filter { it.isNotEmpty() }
    }

    /** 把当前房间内容同步到云端；没登录或失败时记待补送并返回 false */
    suspend fun saveContent(): Boolean {
        // Without a context there is nowhere to record the pending flag, so this returns false
        // without scheduling a retry.
        val ctx = appContext ?: return false
        val token = SessionHelper.token
        val room = SessionHelper.room
        if (token.isNullOrBlank() || room == null) {
            markPendingSave(ctx)
            return false
        }
        return withContext(Dispatchers.IO) { PreStreamSyncTask(token, room, ctx).execute() }
    }

    /** 自动下播时长（分钟）同步到云端；minutes 不大于 0 表示关闭 */
    suspend fun setAutoEnd(minutes: Int, token: String) {
        val data = JSONObject().put("enabled", minutes > 0)
        // For example, 45 sends enabled true with memberMinutes 45. Zero or a negative number
        // sends enabled false with memberMinutes as JSON null.
        data.put("memberMinutes", if (minutes > 0) minutes else JSONObject.NULL)
        LiveApi.postApi("/app/autoEnd/config", token, data)
    }
}
