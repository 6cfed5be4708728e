package app.live2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.account.LiveUpdateUtils
import com.alvavan.app.MainActivity
import com.alvavan.app.ui.SvProgress
import kotlin.jvm.internal.Ref

/**
 * The retry button of the danmu export dialog: puts the dialog back into its loading state and
 * fetches the session's danmu again with a new [DanmuLoader], over the same views and holders.
 */
class ReplyClickListener(
    private val progress: SvProgress,
    private val viewMode: Int,
    private val statusView: TextView,
    private val summaryView: TextView,
    private val danmuContainer: LinearLayout,
    private val activity: MainActivity,
    private val errorView: TextView,
    private val danmuList: Ref.ObjectRef<List<DanmuRow>>,
    private val inQaCount: Ref.IntRef,
    private val summaryText: Ref.ObjectRef<String?>,
    private val exportButton: TextView,
    private val renderer: Ref.ObjectRef<(() -> Unit)?>,
    private val roomKey: String?,
    private val roomId: Long,
    private val density: Float,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        LiveUpdateUtils.updateExportProgress(
            progress, viewMode, statusView, summaryView, danmuContainer, activity, errorView,
            danmuList, inQaCount, summaryText, exportButton, renderer, roomKey ?: "", roomId, density
        )
    }
}
