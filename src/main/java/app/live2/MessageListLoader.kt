/*
 * Fetches a room's message list in the background and either hands the parsed items to the
 * caller's render function or, when the fetch yields nothing, draws stored review cards straight
 * into the container. Work runs in the activity's lifecycle scope, with only the network call
 * moved to the IO dispatcher. listState and renderHolder are shared holders: the new list is
 * written into one and the function held by the other is invoked, so renderHolder must be set
 * before this runs.
 */
package app.live2

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.OrderComparator
import app.live.LiveApi
import app.ui.ActionClickListener
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

fun loadMessageList(
  listContainer: LinearLayout,
  listState: Ref.ObjectRef<List<MessageItem>>,
  renderHolder: Ref.ObjectRef<() -> Unit>,
  roomKey: String,
  activity: MainActivity,
  emptyHint: TextView,
  density: Float
) {
  activity.lifecycleScope.launch {
    val result = runCatching { withContext(Dispatchers.IO) { LiveApi.listMessages(roomKey, null, 1, 50) } }
    val data = result.getOrNull()
    // A thrown exception and a null response both take this fallback path.
    if (data == null) {
      // 拉取失败：改为显示本机未过期的复盘卡
      listContainer.removeAllViews()
      // Cards are kept only if expireAt is still in the future; any exception while loading,
      // filtering or sorting yields an empty list rather than crashing.
      val local = runCatching {
        SessionHelper.loadReviewCards(activity)
          .filter { it.expireAt > System.currentTimeMillis() }
          .sortedWith(OrderComparator(0))
      }.getOrDefault(emptyList())
      if (local.isEmpty()) {
        SessionHelper.setTextOrGone(emptyHint, "消息暂时取不到，检查一下网络再进。")
      } else {
        SessionHelper.setTextOrGone(emptyHint, "网络不可用，下面是本机记录：")

        for (item in local) {
          val row = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.msg_row_bg)
            // Padding and margins are dp values scaled by density and truncated, e.g. at density
            // 1.5 the top padding of 13 becomes 19 px.
            setPadding((14 * density).toInt(), (13 * density).toInt(), (14 * density).toInt(), (12 * density).toInt())
            layoutParams = LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = (10 * density).toInt() }
            isClickable = true
            // Every fallback row passes its card to ActionClickListener with the constant 1.
            setOnClickListener(ActionClickListener(activity, item, 1))
          }
          row.addView(TextView(activity).apply {
            text = item.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_body))
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.parseColor("#111316"))
          })
          row.addView(TextView(activity).apply {
            text = item.body
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_secondary))
            setTextColor(Color.parseColor("#555555"))
            setPadding(0, (4 * density).toInt(), 0, 0)
          })
          row.addView(TextView(activity).apply {
            text = "7 天后自动清理"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_tip))
            setTextColor(Color.parseColor("#999999"))
            setPadding(0, (9 * density).toInt(), 0, 0)
          })
          listContainer.addView(row)
        }
      }
      AppLog.logWarn("Messages", "消息中心列表拉取失败（显示本机复盘卡 ${local.size} 条）")
      return@launch
    }
    // A missing items array is treated as empty, so the stored list simply becomes empty.
    val rawItems = data.optJSONArray("items") ?: JSONArray()
    // Entries that are not JSON objects are dropped; missing fields take the defaults below, e.g.
    // a missing title becomes 消息.
    val msgs = (0 until rawItems.length()).mapNotNull { i ->
      rawItems.optJSONObject(i)?.let {
        MessageItem(
          it.optLong("id", 0),
          it.optString("type", ""),
          it.optString("actionType", ""),
          it.optLong("refId", 0),
          it.optString("title", "消息"),
          it.optString("body", ""),
          it.optString("createdAt", ""),
          it.optBoolean("read", false)
        )
      }
    }
    // On this path the function itself leaves the container and emptyHint untouched; drawing is
    // left to the stored render function.
    listState.element = msgs.toMutableList()
    renderHolder.element()
  }
}
