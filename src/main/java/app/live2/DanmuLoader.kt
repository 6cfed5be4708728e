/*
 * Loads one session's danmu records off the main thread, then shows either a retry state or the
 * list with its summary. The parsed rows, QA count and summary text go back to the caller through
 * Ref holders. The render callback also comes from a Ref holder, so the caller must set
 * renderer.element before this runs. A failed fetch adds a retry button whose listener receives
 * the same holders. On success a review card is saved when at least one row exists.
 */
package app.live2

import android.view.View
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import com.alvavan.app.ui.SvProgress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class DanmuLoader(
    private val progress: SvProgress,
    private val statusView: TextView,
    private val danmuContainer: LinearLayout,
    private val activity: MainActivity,
    private val danmuList: Ref.ObjectRef<List<DanmuRow>>,
    private val inQaCount: Ref.IntRef,
    private val summaryText: Ref.ObjectRef<String?>,
    private val exportButton: TextView,
    private val renderer: Ref.ObjectRef<(() -> Unit)?>,
    private val roomKey: String?,
    private val roomId: Long,
    private val errorView: TextView,
    private val density: Float,
    private val viewMode: Int,
    private val summaryView: TextView
) {

    suspend fun invokeSuspend(result: Any?): Any? {
        val start = System.currentTimeMillis()
        val data: JSONObject? = try {
            // Any Throwable from the fetch, not only Exception, becomes null and takes the retry
            // path below.
            withContext(Dispatchers.IO) { fetchRecordsTask(roomKey ?: "", roomId) }
        } catch (_: Throwable) { null }
        // Example: a fetch taking 120 ms gives elapsed 120, so the loader waits 330 ms more before
        // hiding progress; at 450 ms or more it does not wait.
        val elapsed = System.currentTimeMillis() - start
        // 加载提示至少显示 450ms
        if (elapsed < 450L) { delay(450L - elapsed) }
        progress.visibility = View.GONE
        if (data == null) {
            statusView.text = "这场的弹幕暂时取不到，检查一下网络后再试。"
            LiveUpdateUtils.setTextOrHide(errorView, "没取到本场弹幕", Color.parseColor("#D9342B"))
            val btnRetry = TextView(activity).apply {
                text = "重试"; setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.fs_bar_sub)); gravity = Gravity.CENTER
                setTextColor(Color.WHITE); setBackgroundResource(R.drawable.bg_action_btn)
                val hp = (14 * density).toInt(); val vp = (10 * density).toInt(); setPadding(hp, vp, hp, vp); isClickable = true
                setOnClickListener(
                    ReplyClickListener(
                        progress,
                        viewMode,
                        statusView,
                        summaryView,
                        danmuContainer,
                        activity,
                        errorView,
                        danmuList,
                        inQaCount,
                        summaryText,
                        exportButton,
                        renderer,
                        roomKey,
                        roomId,
                        density
                    )
                )
            }
            // The button is appended to whatever the container already holds; nothing is removed
            // here.
            danmuContainer.addView(btnRetry)
            return Unit
        }
        val arr = data.optJSONArray("items") ?: JSONArray()
        val list = java.util.ArrayList<DanmuRow>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optLong("danmuId", 0L)
            // Entries that are not objects, and rows whose danmuId is missing, zero or negative,
            // are dropped.
            if (id <= 0L) continue
            list.add(
                DanmuRow(
                    id,
                    o.optString("content", ""),
                    o.optString("userName", ""),
                    o.optString("createdAt", ""),
                    o.optBoolean("suspect", false),
                    o.optBoolean("inQa", false),
                    o.optString("answer", ""),
                    o.optString("answerState", "")
                )
            )
        }
        danmuList.element = list
        val sum = data.optJSONObject("summary"); val qaC = list.count { it.inQa }
        // Summary values from the server win; without the summary object or key, counts come from
        // the rows, e.g. 3 rows with two inQa give total 3 and inQaCount 2.
        val total = sum?.optInt("danmuTotal", list.size) ?: list.size; inQaCount.element = sum?.optInt("inQaCount", qaC) ?: qaC
        val started = data.optString("startedAt", ""); val stopped = data.optString("stoppedAt", "")
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // 45 s shows as seconds, 3725 s as 1 hour 2 min, 600 s as 10 minutes; a parse error or
        // null time gives a dash, and a stop before start clamps to 0.
        val dur = try { val s = sdf.parse(started.trim())?.time; val e = sdf.parse(stopped.trim())?.time
            if (s != null && e != null) { val sec = ((e - s) / 1000).coerceAtLeast(0); when { sec < 60 -> "$sec 秒"; sec >= 3600 -> "${sec / 3600} 小时 ${(sec % 3600) / 60} 分"; else -> "${sec / 60} 分钟" } } else "—"
        } catch (_: Throwable) { "—" }
        // Export is shown only when at least one row was parsed.
        summaryText.element = "播了 $dur · 收到 $total 条弹幕"; statusView.text = summaryText.element; exportButton.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        (renderer.element ?: throw UninitializedPropertyAccessException("lateinit property renderList has not been initialized"))(); if (list.isNotEmpty()) { try {
            // Card time prefers the stop time, then the start time, then now; saving errors are
            // swallowed so they leave the shown list untouched.
            val time = SessionHelper.parseDateTime(stopped) ?: SessionHelper.parseDateTime(started) ?: System.currentTimeMillis()
            val title = "本场直播回顾 · ${SessionHelper.formatSessionTime(time)}"
            // This count comes from the rows, so it can differ from inQaCount when the server
            // summary supplies that value.
            val q = list.count { it.inQa }
            SessionHelper.saveReviewCard(activity, roomId, title, "${summaryText.element} · 已加 $q 条问答")
        } catch (_: Throwable) {} }
        return Unit
    }
}
