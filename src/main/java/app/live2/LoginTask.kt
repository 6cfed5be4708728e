/*
 * The login button is disabled and relabelled while the task runs, and the finally block restores
 * it. On success, the session is saved and the room is bound. Then finishLoginUi stores or clears
 * the remembered credentials, clears the password field and starts the job with the token. Any
 * other failure clears the session and shows a friendly message. This includes ApiException codes
 * other than -9002.
 */
package app.live2

import android.content.SharedPreferences
import android.widget.EditText
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.ApiException
import app.live.LiveApi
import com.alvavan.app.MainActivity
import kotlin.jvm.internal.Ref

/**
 * 登录流程：验证码→登录→识别直播间→绑定。
 * 识别不到直播间（-9002，token 有效但该账号下没有直播间）时：
 *   保留 token，清空直播间字段，转「新建直播间」页。
 */
class LoginTask(
    private val phone: String,
    private val password: String,
    private val loginButton: TextView,
    private val rememberMe: Ref.BooleanRef,
    private val prefs: SharedPreferences,
    private val passwordInput: EditText,
    private val activity: MainActivity
) {
    private fun finishLoginUi(token: String) {
        // Credentials are written only when remember-me is checked; otherwise earlier saved ones
        // are removed.
        val editor = if (rememberMe.element) {
            prefs.edit().putString("phone", phone).putString("password", password)
        } else {
            prefs.edit().remove("phone").remove("password")
        }
        editor.apply()
        passwordInput.setText("")
        activity.loginMessage = null
        activity.startJob(token)
    }

    suspend operator fun invoke() {
        loginButton.isEnabled = false
        loginButton.alpha = 0.6f
        loginButton.text = "登录中…"
        try {
            val captcha = LiveApi.getCaptcha()
            // 携带验证码结果登录
            val token = LiveApi.login(phone, password, captcha.text, captcha.uuid)
            val room = try {
                // A missing prefs object or no saved room both yield 0L, which is passed to the
                // resolver unchanged.
                val savedRoomId = SessionHelper.prefs?.getLong("roomId", 0L) ?: 0L
                LiveApi.resolveLiveRoom(savedRoomId, token)
            } catch (e: ApiException) {
                // Any other code is rethrown to the outer catch, which clears the whole session.
                if (e.code != -9002) throw e
                // token 有效但账号下无直播间：保留 token，引导「新建直播间」
                SessionHelper.token = token
                SessionHelper.room = null
                SessionHelper.tokenTimeMillis = 0L
                SessionHelper.cachedRoomId = null
                // Removing roomId makes the next login read 0L as the saved room.
                SessionHelper.prefs?.edit()?.putString("token", token)?.remove("roomId")?.apply()
                finishLoginUi(token)
                AppLog.logInfo("Login", "账号下无直播间 → 引导新建（token 保留）")
                activity.navigateTo("pg-newroom")
                SessionHelper.showToast(activity, "账号下还没有直播间，先创建一个")
                // Returns before saveSession; the finally block still restores the button.
                return
            }
            SessionHelper.saveSession(token, room)
            LiveUiHelper.submitRoomBinding(activity)
            finishLoginUi(token)
            activity.backToHome()
            activity.loadSession()
            SessionHelper.showToast(activity, "已连接 ${room.roomName}")
        } catch (e: Exception) {
            // Also reached when saving, binding or navigation throws after a successful login, so
            // a partly built session is cleared.
            SessionHelper.clearSession()
            AppLog.logWarn("Login", "登录失败 ${e::class.java.simpleName}: ${e.message}")
            SessionHelper.showToast(activity, LiveUpdateUtils.friendlyErrorMessage(e, "登录失败，请稍后重试"))
        } finally {
            loginButton.isEnabled = true
            loginButton.alpha = 1f
            loginButton.text = "登 录"
        }
    }
}
