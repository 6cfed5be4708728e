package app.live2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.SessionHelper
import com.alvavan.app.MainActivity

private class DebugClickListener(private val rootInput: EditText?, private val activity: MainActivity, private val inputField: View, private val statusView: View, private val progressText: TextView, private val modeLabel: TextView, private val sendButton: TextView, private val micButton: TextView, private val modelLabel: TextView, private val mode: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // Mode 0 sends whatever rootInput already holds. Any other mode first copies the clicked
        // view's text into rootInput and moves the cursor to the end. This requires the clicked
        // view to be a TextView.
        when (mode) {
            0 -> SessionHelper.askAiQuestion(rootInput, activity, inputField, statusView, progressText, modeLabel, sendButton, micButton, modelLabel)
            else -> {
                rootInput?.setText((view as TextView).text.toString())
                rootInput?.setSelection(rootInput.text.length)
                SessionHelper.askAiQuestion(rootInput, activity, inputField, statusView, progressText, modeLabel, sendButton, micButton, modelLabel)
            }
        }
    }
}
