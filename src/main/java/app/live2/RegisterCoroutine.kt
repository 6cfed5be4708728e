/*
 * Registers an account, or logs in when the returned token is blank, and then uses that token to
 * resolve the room saved in preferences. Error -9002 stores only the token and opens room
 * creation. Other errors are logged and shown as a toast, and cancellation is rethrown. The submit
 * button stays locked until finally restores it.
 */
package app.live2

import android.widget.EditText
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.ApiException
import app.live.LiveApi
import app.live.BackendRoom

import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException

/**
 * 注册协程：注册（返回的 token 为空时再登录一次）后进入账号下的直播间；
 * 账号下没有直播间时保存登录态并引导到新建直播间页。
 *
 * 执行期间提交按钮禁用、变灰并显示"注册中…"，结束后恢复。
 *
 * @param passwordField
 * 密码输入框（成功后清空）
 * @param passwordAgainField
 * 确认密码输入框（成功后清空）
 * @param submitButton
 * 提交按钮（执行期间禁用+变灰+改文案）
 * @param activity
 * 宿主 Activity
 * @param phone
 * 手机号
 * @param username
 * 用户名
 * @param password
 * 密码
 */
suspend fun registerAccount(
    passwordField: EditText,
    passwordAgainField: EditText,
    submitButton: TextView,
    activity: MainActivity,
    phone: String,
    username: String,
    password: String,
) {
    // Disabling the button first blocks repeat taps while this registration suspends.
    submitButton.setEnabled(false)
    submitButton.setAlpha(0.6f)
    submitButton.setText("注册中…")
    try {
        val reg = LiveApi.getCaptcha()
        var token = LiveApi.register(
            phone, username, password,
            reg.text, reg.uuid, ""
        )
        // A blank token from register leads to a second captcha fetch and a normal login to get a
        // token.
        if (token.isBlank()) {
            val regLi = LiveApi.getCaptcha()
            token = LiveApi.login(phone, password, regLi.text, regLi.uuid)
        }
        val binding = SessionHelper.prefs
        // Missing preferences and a missing roomId key both give 0L, which is then passed to
        // resolveLiveRoom.
        val liveType = binding?.getLong("roomId", 0L) ?: 0L
        val room: BackendRoom
        try {
            room = LiveApi.resolveLiveRoom(liveType, token)
        } catch (e: ApiException) {
            // -9002 = 账号下无直播间：注册成功但没间可进，引导新建
            if (e.code != -9002) throw e
            // The session is reset to hold only the token and no room, and the saved roomId is
            // removed so preferences keep only the token.
            SessionHelper.token = token
            SessionHelper.room = null
            SessionHelper.tokenTimeMillis = 0L
            SessionHelper.cachedRoomId = null
            SessionHelper.prefs
                ?.edit()
                ?.putString("token", token)
                ?.remove("roomId")
                ?.apply()
            activity.startJobPublic(token)
            passwordField.setText("")
            passwordAgainField.setText("")
            AppLog.logInfo("Register", "注册成功但账号下无直播间 → 引导新建")
            activity.navigateTo("pg-newroom")
            SessionHelper.showToast(activity, "注册成功，先创建一个直播间")
            return
        }
        SessionHelper.saveSession(token, room)
        LiveUiHelper.submitRoomBinding(activity)
        activity.startJobPublic(token)
        passwordField.setText("")
        passwordAgainField.setText("")
        activity.backToHome()
        SessionHelper.showToast(
            activity,
            "注册成功，已进入「" + room.roomName + "」"
        )
    } catch (e: CancellationException) {
        // Rethrowing keeps cancellation from showing up as a registration failure toast.
        throw e
    } catch (e: Exception) {
        AppLog.logWarn("Register", "注册失败 " + e.javaClass.simpleName + ": " + e.message)
        SessionHelper.showToast(
            activity,
            LiveUpdateUtils.friendlyErrorMessage(e, "注册失败，请稍后重试")
        )
    } finally {
        // This runs after success, after the -9002 return and after any error, and restores the
        // original label.
        submitButton.setEnabled(true)
        submitButton.setAlpha(1.0f)
        submitButton.setText("注 册")
    }
}
