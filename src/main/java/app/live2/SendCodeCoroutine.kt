/*
 * Sends a reset code to a phone number. It fetches a captcha and passes its text and uuid to the
 * reset request. It then records the phone and resend deadline on the shared PendingEntry and
 * restarts a countdown runnable posted on countdownView. Success and failure both refresh the send
 * button and report through statusView and a toast.
 */
package app.live2

import android.view.View
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.LiveApi
import com.alvavan.app.MainActivity

internal class SendCodeCoroutine(
    private val phone: String,
    private val sendState: PendingEntry,
    private val statusView: TextView,
    private val activity: MainActivity,
    private val countdownView: View,
    private val sendButton: TextView
) {
    suspend operator fun invoke() {
        try {
            val captcha = LiveApi.getCaptcha()
            val secs = LiveApi.sendResetCode(phone, captcha.text, captcha.uuid).toInt()
            sendState.label = phone
            // The deadline is in epoch milliseconds: a result of 60 gives now + 60000.
            sendState.timestamp = System.currentTimeMillis() + (secs * 1000L)
            SessionHelper.updateResendButton(sendState, sendButton)
            val old = sendState.callback
            // Cancels the previous poller so only one runnable updates this button.
            if (old != null) countdownView.removeCallbacks(old)
            val r = ProgressPollRunnable(sendState, countdownView, sendButton, 0)
            sendState.callback = r
            countdownView.postDelayed(r, 500)
            statusView.setTextColor(activity.getResources().getColor(2131034202, null))
            statusView.setText("验证码已发送至 ${SessionHelper.maskPhone(phone)}，5 分钟内有效")
            statusView.setVisibility(0)
            SessionHelper.showToast(activity, "验证码已发送")
        } catch (e: Exception) {
            AppLog.logWarn("Forgot", "发送验证码失败 ${e.javaClass.simpleName}: ${e.message}")
            // The button is refreshed on failure too, using the sendState that the failed request
            // left unchanged.
            SessionHelper.updateResendButton(sendState, sendButton)
            val msg = LiveUpdateUtils.friendlyErrorMessage(e, "验证码发送失败，请稍后重试")
            statusView.setTextColor(activity.getResources().getColor(2131034184, null))
            statusView.setText(msg)
            statusView.setVisibility(0)
            SessionHelper.showToast(activity, msg)
        }
    }
}
