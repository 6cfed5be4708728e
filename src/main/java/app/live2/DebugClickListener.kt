/*
 * Wires the debug page's reply preview. The try button and each sample row get a click listener
 * that calls SessionHelper.askAiQuestion with the same views, and a sample click first puts its
 * own text into the input with the cursor at the end. If any looked-up view is missing, binding
 * stops at that point.
 */
package app.live2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.account.SessionHelper
import com.alvavan.app.MainActivity

/**
 * The nine views are handed to askAiQuestion positionally, in constructor order. Mode 0 asks
 * directly, and any other mode copies the clicked view's text first.
 */
private class DebugClickListener(private val rootInput: EditText?, private val activity: MainActivity, private val inputField: View, private val statusView: View, private val progressText: TextView, private val modeLabel: TextView, private val sendButton: TextView, private val micButton: TextView, private val modelLabel: TextView, private val mode: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> SessionHelper.askAiQuestion(rootInput, activity, inputField, statusView, progressText, modeLabel, sendButton, micButton, modelLabel)
            else -> {
                // The clicked view must be a TextView or the cast throws. With a null rootInput
                // both input steps are skipped, but the question is still asked.
                rootInput?.setText((view as TextView).text.toString())
                rootInput?.setSelection(rootInput.text.length)
                SessionHelper.askAiQuestion(rootInput, activity, inputField, statusView, progressText, modeLabel, sendButton, micButton, modelLabel)
            }
        }
    }
}

/**
 * The reply preview of pg-debug: 试一下 asks for the AI's reply to the typed comment; each sample
 * first copies its own text into the input. The views are those askAiQuestion fills.
 */
fun bindReplyPreview(activity: MainActivity, page: View) {
    val input = page.findViewById<EditText>(com.alvavan.app.R.id.et_debug_danmu) ?: return
    val result = page.findViewById<View>(com.alvavan.app.R.id.ll_debug_try_result) ?: return
    val trigger = page.findViewById<TextView>(com.alvavan.app.R.id.btn_debug_try) ?: return
    val tip = page.findViewById<TextView>(com.alvavan.app.R.id.tv_debug_try_tip) ?: return
    val title = page.findViewById<TextView>(com.alvavan.app.R.id.tv_debug_try_path) ?: return
    val meta = page.findViewById<TextView>(com.alvavan.app.R.id.tv_debug_try_meta) ?: return
    val reply = page.findViewById<TextView>(com.alvavan.app.R.id.tv_debug_try_reply) ?: return
    val reason = page.findViewById<TextView>(com.alvavan.app.R.id.tv_debug_try_reason) ?: return
    trigger.setOnClickListener(DebugClickListener(input, activity, result, trigger, tip, title, meta, reply, reason, 0))
    val samples = page.findViewById<android.view.ViewGroup>(com.alvavan.app.R.id.ll_debug_samples) ?: return
    // A missing samples container leaves only the trigger bound. Each direct child gets its own
    // listener, but nested views do not.
    for (i in 0 until samples.childCount) {
        samples.getChildAt(i).setOnClickListener(DebugClickListener(input, activity, result, trigger, tip, title, meta, reply, reason, 1))
    }
}
