/*
 * Fetches the room detail off the main thread and stores its length limit, count limit and
 * defaults in shared LiveUiHelper state. It then fills the answer list, counts and status line on
 * the page. The launcher runs this in the activity's lifecycleScope, so it is cancelled along with
 * that lifecycle.
 */
package app.live2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.autoend.AppLog
import com.alvavan.app.R
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun TopicLoader(
    topicRow: LinearLayout?,
    activity: MainActivity,
    contentView: View,
    progressText: TextView?,
    roomId: Long,
    anchorProfile: String
) {
    try {
        val result = withContext(Dispatchers.IO) {
            roomDetailFetcher(roomId, anchorProfile)
        }
        // Both limits are raised to at least 1, so the take below always allows one row; for
        // example, a maxCount of 0 is stored as 1.
        LiveUiHelper.maxInputLength = result.maxLength.coerceAtLeast(1)
        LiveUiHelper.maxQaCount = result.maxCount.coerceAtLeast(1)
        LiveUiHelper.emptyItems = result.defaults
        // Rows are rebuilt only when topicRow exists and has no children; otherwise the existing
        // rows stay and only the counts below refresh.
        if (topicRow != null && topicRow.childCount == 0) {
            val answerList = contentView.findViewById<LinearLayout>(2131231038)
            if (answerList != null) {
                answerList.removeAllViews()
                // Without server answers the defaults are shown, capped at the allowed count
                val answers = if (result.items.isEmpty()) LiveUiHelper.emptyItems else result.items

                for (answer in answers.take(LiveUiHelper.maxQaCount)) {
                    LiveUiHelper.addAnswerRow(activity, contentView, answer)
                }
                LiveUiHelper.updateKeywordCount(contentView)
                LiveUiHelper.updateAddButton(contentView)
            }
        }
        progressText?.setText(LiveUiHelper.describeCustomVoices(result))
        LiveUiHelper.updateKeywordCount(contentView)
        LiveUiHelper.updateAddButton(contentView)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        progressText?.setText("\u6258\u5e95\u56de\u7b54\u6ca1\u62c9\u5230\uff0c\u7a0d\u540e\u91cd\u8fdb\u672c\u9875\u518d\u8bd5\uff1b\u4e0d\u5f71\u54cd\u95ee\u7b54\u5217\u8868")
        AppLog.logWarn("KB", "\u6258\u5e95\u8bdd\u672f\u62c9\u53d6\u5931\u8d25 roomId=" + roomId + " " + e.message)
    }
}

/**
 * Loads the room's fallback answers (托底回答) from the server into the knowledge page [page]
 * (pg-kb): its rows, its count line and its summary line.
 */
fun loadFallbackAnswers(activity: MainActivity, page: View, roomId: Long, token: String) {
    activity.lifecycleScope.launch {
        TopicLoader(page.findViewById(R.id.rows), activity, page, page.findViewById(R.id.tv_kb_fallback_status), roomId, token)
    }
}
