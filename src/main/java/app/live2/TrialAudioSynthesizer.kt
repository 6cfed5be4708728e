/*
 * Runs the trial-listening flow. It sets ReviewUi.isPrepared and disables the button, runs
 * RoomInfoLoader once on the IO dispatcher, then polls fetchRoom every 700 ms for up to 90
 * seconds. Polling stops when a non-blank audio URL comes back with content matching the input
 * after trimming. A match is passed to ReviewUi.playAudio together with a MessageAction that
 * carries the button, the status view and the previous text. On timeout or an exception,
 * finishSynthesis clears isPrepared, restores the button and posts TrialStatusReset. Cancellation
 * is rethrown untouched.
 */
package app.live2

import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 「快速试听」语音合成协程：
 *
 * 1. 在 IO 线程通过 [RoomInfoLoader] 做试听前的准备；
 * 2. 轮询 [fetchRoom]，直到拿到非空的音频地址且文案与当前文案一致；
 * 3. 拿到后交给 [ReviewUi.playAudio] 播放；超时或失败时恢复按钮并提示。
 */
class TrialAudioSynthesizer {

    companion object {
        /** 合成兜底超时（毫秒）。 */
        private const val TRIAL_SYNTH_TIMEOUT_MS = 90_000L

        /**
         * 收尾清理，恢复试听按钮与状态区文案。
         *
         * @param message 要展示的状态文案；null 时不刷新状态区。
         */
        fun finishSynthesis(
            button: TextView,
            previousText: CharSequence,
            statusView: TextView,
            text: String,
            message: String?,
        ) {
            ReviewUi.isPrepared = false
            button.isEnabled = true
            button.text = previousText
            message?.let { showStatus(statusView, it, true) }
            // When there is a message, it stays visible for 3000 ms before TrialStatusReset runs.
            // With null the reset is posted with no delay.
            statusView.postDelayed(
                TrialStatusReset(button, statusView, previousText, text),
                if (message != null) 3000L else 0L,
            )
        }

        /** 把状态区文字与颜色一起刷新：success 走绿（#00A295）、否则走灰（#8F959D）。 */
        fun showStatus(view: TextView, text: String, success: Boolean) {
            view.text = text
            view.setTextColor(Color.parseColor(if (success) "#00A295" else "#8F959D"))
        }
    }

    suspend fun synthesize(
        button: TextView,
        activity: MainActivity,
        content: String,
        statusView: TextView,
        phone: String,
        trialRoomId: Long,
        trialDuration: Long,
    ) {
        val previousText = button.text
        // Stays true while polling and is set back to false only by finishSynthesis on timeout or
        // failure.
        ReviewUi.isPrepared = true
        button.isEnabled = false
        button.text = "…"
        showStatus(statusView, "正在合成试听音频，请稍候…", true)
        ToastHelper.show(activity, "正在合成试听音频…", Toast.LENGTH_SHORT)

        try {
            // 先在 IO 线程完成试听前的准备。
            withContext(Dispatchers.IO) {
                RoomInfoLoader(phone, trialRoomId, content, trialDuration)()
            }

            var audioUrl = ""
            val startedAt = System.currentTimeMillis()
            // Example: a start at T gives a deadline of T+90000. Each pass takes one fetch plus
            // 700 ms, so there are at most about 128 passes.
            val deadline = startedAt + TrialAudioSynthesizer.Companion.TRIAL_SYNTH_TIMEOUT_MS
            var slowHintShown = false
            while (System.currentTimeMillis() < deadline) {
                // A failed fetch becomes null, which is treated like a not-ready result, so
                // transient errors just lead to another try.
                val result = runCatching {
                    withContext(Dispatchers.IO) { fetchRoom(trialRoomId, phone) }
                }.getOrNull()
                // The content check drops audio made from older text. For example, " hello "
                // matches "hello".
                if (
                    result != null &&
                    result.previewAudioUrl.isNotBlank() &&
                    result.content.trim() == content.trim()
                ) {
                    audioUrl = result.previewAudioUrl
                    break
                }
                // Shown once, on the first pass at least 20 seconds after start.
                if (!slowHintShown && System.currentTimeMillis() - startedAt >= 20_000L) {
                    showStatus(statusView, "排队合成中，马上就好…", true)
                    slowHintShown = true
                }
                delay(700L)
            }
            // A blank URL here can only mean the deadline passed without a match.
            if (audioUrl.isBlank()) {
                val message = "合成超时，请稍后重试"
                ToastHelper.show(activity, message, Toast.LENGTH_SHORT)
                TrialAudioSynthesizer.Companion.finishSynthesis(
                    button,
                    previousText,
                    statusView,
                    content,
                    message
                )
                return
            }
            // 拿到与当前文案一致的音频后开始播放。
            showStatus(statusView, "正在播放…", true)
            // The button is not restored here; the MessageAction receives what it needs to do that.
            ReviewUi.playAudio(
                audioUrl,
                MessageAction(button, statusView, previousText, content),
            )
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // The toast shows the exception's own message, while the status area gets a fixed
            // retry text.
            val message = exception.message ?: "试听失败"
            ToastHelper.show(activity, message, Toast.LENGTH_SHORT)
            TrialAudioSynthesizer.Companion.finishSynthesis(
                button,
                previousText,
                statusView,
                content,
                "试听失败，请重试"
            )
        }
    }
}
