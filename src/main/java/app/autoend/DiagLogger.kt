/*
 * Writes keypoint entries to AppLog and uploads them in batches on request. logKeypoint can
 * throttle identical tag/message pairs; with upload set it calls scheduleFlush, which posts one
 * flush 10 seconds later on the main thread. flush collects recentEntries past the localSeq cursor
 * and claims the batch by moving uploadedSeq from 0 to the batch's highest seq. It then merges
 * consecutive duplicates and hands the payload to ClientLogReporter on an IO scope. This object
 * never advances localSeq or resets uploadedSeq, and while uploadedSeq is non-zero each flush
 * returns early.
 */
package app.autoend

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.account.SessionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong

/**
 * 关键节点诊断日志：写入 AppLog，需要上报的节点攒一会儿后经 ClientLogReporter 上报 /app/clientLog
 * （诊断日志上报开关 shengyuan_diag/client_log_enabled 打开时）。
 */
object DiagLogger {
    /** 已上报到的最大日志序号（游标） */
    @JvmField val localSeq = AtomicLong(0L)
    /** 正在上报的那一批的 endSeq，0 表示没有在途上报 */
    @JvmField val uploadedSeq = AtomicLong(0L)
    /** 已排好一次延时上报 */
    @JvmField @Volatile var sendScheduled = false
    @JvmField @Volatile var appContext: Context? = null

    private const val FLUSH_DELAY_MS = 10_000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Maps "tag|msg" to the elapsedRealtime of the last accepted write. It is guarded by its own
     * lock because callers may be on any thread, and entries are never removed.
     */
    private val lastLogged = HashMap<String, Long>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 记一条关键节点；throttleMs 内同样的内容只记一次；upload 为 true 时排一次上报 */
    @JvmStatic
    fun logKeypoint(tag: String, msg: String, upload: Boolean = false, throttleMs: Long = 0L, extra: Map<String, Any?>? = null) {
        if (throttleMs > 0L) {
            val key = "$tag|$msg"
            // elapsedRealtime is monotonic, so changes to the wall clock cannot shorten or stretch
            // a throttle window. For example, with throttleMs 5000, repeats at 0 and 3000 ms keep
            // only the first, and a repeat at 6000 ms is written again.
            val now = SystemClock.elapsedRealtime()
            synchronized(lastLogged) {
                val last = lastLogged[key]
                if (last != null && now - last < throttleMs) return
                lastLogged[key] = now
            }
        }
        AppLog.writeEntry(1, tag, msg, extra, 8)
        if (upload) scheduleFlush(tag)
    }

    /**
     * The form Java callers use with a trailing default mask, as Kotlin's own default call:
     * bit 4 leaves upload false, bit 8 throttleMs 0 and bit 16 extra null.
     */
    @JvmStatic
    fun logKeypoint(tag: String, msg: String, upload: Boolean, throttleMs: Long, extra: Map<String, Any?>?, defaults: Int) {
        // For example, defaults 12 sets bits 4 and 8, so upload becomes false and throttleMs 0,
        // while extra is passed through as given.
        logKeypoint(
            tag,
            msg,
            if (defaults and 4 != 0) false else upload,
            if (defaults and 8 != 0) 0L else throttleMs,
            if (defaults and 16 != 0) null else extra,
        )
    }

    /** Same as [logKeypoint] with its default mask; the name the account-switch code uses. */
    @JvmStatic
    fun log(tag: String, msg: String, upload: Boolean, throttleMs: Long, extra: Map<String, Any?>?, defaults: Int) {
        logKeypoint(tag, msg, upload, throttleMs, extra, defaults)
    }

    private fun scheduleFlush(reason: String) {
        // The posted block clears sendScheduled before it flushes, so a keypoint logged during or
        // after that flush can schedule the next one.
        if (sendScheduled) return
        sendScheduled = true
        handler.postDelayed({
            sendScheduled = false
            flush(reason, false)
        }, FLUSH_DELAY_MS)
    }

    @JvmStatic
    fun saveLastSeq(context: Context, seq: Long) {
        context.getSharedPreferences("shengyuan_diag", Context.MODE_PRIVATE).edit().putLong("last_seq", seq).apply()
    }

    /**
     * 把游标之后的日志（连续重复的合并为一条）上报；同一时间只有一批在途。
     * force 为 true 时不看上报开关。
     */
    fun flush(reason: String, force: Boolean) {
        val ctx = appContext ?: return
        // force skips only the switch check. A missing context or token, or no new entries, still
        // ends the call.
        if (!force && !ctx.getSharedPreferences("shengyuan_diag", Context.MODE_PRIVATE).getBoolean("client_log_enabled", false)) return
        val token = SessionHelper.token ?: return
        val head = localSeq.get()
        // The entries are copied under the recentEntries lock, so the upload works on a stable
        // snapshot. Items that are not LogEntry are dropped.
        val entries = synchronized(AppLog.recentEntries) {
            AppLog.recentEntries.filterIsInstance<LogEntry>().filter { it.seq > head }
        }
        if (entries.isEmpty()) return
        val endSeq = entries.maxOf { it.seq }
        // The compare-and-set from 0 is the only gate. If another batch is in flight, this call
        // does nothing, and its entries wait for a later flush past the same cursor.
        if (!uploadedSeq.compareAndSet(0L, endSeq)) return
        val logs = JSONArray()
        var previous: LogEntry? = null
        var previousJson: JSONObject? = null
        for (entry in entries) {
            val prev = previous
            val prevJson = previousJson
            // Consecutive entries with the same tag and message fold into the first entry's JSON
            // as a repeat count. For example, three identical entries in a row become one object
            // with repeat 3. endSeq still covers the folded entries.
            if (prev != null && prevJson != null && prev.tag == entry.tag && prev.msg == entry.msg) {
                prevJson.put("repeat", prevJson.optInt("repeat", 1) + 1)
                continue
            }
            val json = JSONObject()
                .put("ts", entry.ts)
                .put("level", entry.level)
                .put("tag", entry.tag ?: "")
                .put("msg", entry.msg)
                .put("seq", entry.seq)
            entry.extra?.let { json.put("extra", JSONObject(it as Map<*, *>)) }
            logs.put(json)
            previous = entry
            previousJson = json
        }
        val body = JSONObject().put("reason", reason).put("logs", logs)
        // Both counts are kept. For example, five raw entries with three consecutive repeats give
        // entries.size 5 and logs.length() 3.
        val report = ReportPayload(body, endSeq, entries.size, logs.length())
        scope.launch { ClientLogReporter(token, report, ctx, reason).execute() }
    }
}
