package task

import android.view.View
import android.widget.LinearLayout
import app.live2.InputRow
import app.live2.ViewUtils
import com.alvavan.app.MainActivity

/**
 * Failure callback of the knowledge import that follows clearing a saved Q&A row: the row was
 * taken out of [rows] before the upload, so it is put back at the end with its saved text, and the
 * row is restyled and the keyword count and the add button are brought up to date again.
 */
class RemoveRowTask(
    private val activity: MainActivity,
    private val rows: LinearLayout,
    private val row: InputRow,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        // No position: the row goes back at the end of the list.
        ViewUtils.bindRow(rows, row, null, view)
        ViewUtils.styleQaRow(row, activity)
    }
}
