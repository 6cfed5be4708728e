/*
 * Sends the reset request. On success it clears the password fields, resets the forgot page,
 * stores the phone number in login_preferences while dropping the saved password, and opens the
 * login page with the phone number filled in. Failures other than cancellation are logged and
 * shown as a friendly toast. The finally block re-enables the button and then passes it to
 * SessionHelper.checkPasswordMatch, so its final state depends on the two password fields.
 */
package app.live2

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.LiveApi
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import kotlinx.coroutines.CancellationException

/**
 * 「找回密码」重置任务协程，点「确认重置」触发。
 * 流程：禁用按钮进入 loading → 调用重置接口 → 清空两个密码框 → 重置忘记密码页 →
 * 写登录偏好（手机号 + 清密码）→ 切回登录页预填手机号并清空密码框。
 *
 * @param resetButton    重置按钮，loading 时显示「重置中…」，结束后恢复「确认重置」
 * @param newPasswordInput 新密码输入框，成功后清空
 * @param confirmPasswordInput 确认密码输入框，同上
 * @param hintView       提示区，状态恢复时一并交给 [SessionHelper.checkPasswordMatch]
 */
class PasswordResetTask {

    suspend fun reset(
        resetButton: TextView,
        phoneNumber: String,
        oldPassword: String,
        newPassword: String,
        confirmPassword: String,
        newPasswordInput: EditText,
        confirmPasswordInput: EditText,
        activity: MainActivity,
        hintView: TextView,
    ) {
        // 重置按钮进入 loading 态。
        resetButton.apply {
            isEnabled = false
            alpha = 0.6f
            text = "重置中…"
        }
        try {
            // oldPassword is sent as the code parameter. Any exception here skips every success
            // step below and goes straight to the failure toast.
            LiveApi.resetPassword(
                phone = phoneNumber,
                code = oldPassword,

                newPassword = newPassword,
                confirmPassword = confirmPassword,
            )
            newPasswordInput.setText("")
            confirmPasswordInput.setText("")
            // 回登录页前先重置忘记密码页的状态。
            SessionHelper.resetForgotPage(activity)
            // 记住手机号，并清掉已保存的密码。
            activity.getSharedPreferences("login_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("phone", phoneNumber)
                .remove("password")
                .apply()
            // The page is switched first and then looked up in pageViews. If there is no pg-login
            // entry, the prefill is skipped without error.
            activity.showPage("pg-login")
            // 直接在登录页上预填手机号并清空密码框。
            activity.pageViews["pg-login"]?.let { loginView ->
                loginView.findViewById<EditText>(R.id.etLoginPhone)
                    ?.setText(phoneNumber)
                loginView.findViewById<EditText>(R.id.etLoginPassword)
                    ?.setText("")
            }
            SessionHelper.showToast(activity, "密码已重置，请用新密码登录")
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // reset failure; the finally block still restores the button.
            throw e
        } catch (e: Exception) {
            AppLog.logWarn("ResetPwd", "重置失败 ${e.javaClass.simpleName}: ${e.message}")
            SessionHelper.showToast(activity,
                LiveUpdateUtils.friendlyErrorMessage(e, "重置失败，请稍后重试"))
        } finally {
            resetButton.apply {
                isEnabled = true
                alpha = 1.0f
                text = "确认重置"
            }
            // 恢复后按两个密码框重新评估按钮状态。
            SessionHelper.checkPasswordMatch(
                newPasswordInput, confirmPasswordInput, hintView, resetButton
            )
        }
    }
}
