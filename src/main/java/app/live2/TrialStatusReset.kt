package app.live2

import android.widget.TextView

/**
 * Posted by [TrialAudioSynthesizer.finishSynthesis]: once the result message has been shown, puts
 * the trial row back to rest, the play button with its caption and the status line with the voice's
 * own text in grey. If a new synthesis has started meanwhile, it owns the views and nothing is
 * touched.
 */
class TrialStatusReset(
    private val button: TextView,
    private val statusView: TextView,
    private val previousText: CharSequence,
    private val text: String,
) : Runnable {
    override fun run() {
        if (ReviewUi.isPrepared) return
        button.isEnabled = true
        button.text = previousText
        TrialAudioSynthesizer.showStatus(statusView, text, false)
    }
}
