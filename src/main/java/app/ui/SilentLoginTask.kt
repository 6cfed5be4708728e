/*
 * Restores a session from the saved token at startup. It resolves the live room, saves the
 * session, binds the room, starts the job and then posts a UI runnable. Failures are logged and
 * sorted by API code into three paths: clear the session, keep the token without a room, or a
 * generic case. Each path posts MainActivityRunnable with a different integer.
 */
package app.ui

import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.DiagLogger
import app.live.ApiException
import app.live.LiveApi
import app.live2.LiveUiHelper
import com.alvavan.app.MainActivity

suspend fun silentLogin(activity: MainActivity) {
    try {
        val savedToken = SessionHelper.prefs?.getString("token", null)
            ?.takeUnless { it.isBlank() } ?: return
        // A missing stored roomId or missing prefs falls back to 0.
        val room = LiveApi.resolveLiveRoom(SessionHelper.prefs?.getLong("roomId", 0L) ?: 0L, savedToken)
        SessionHelper.saveSession(savedToken, room)
        DiagLogger.logKeypoint("login", "静默登录成功 roomId=${room.roomId} name=${room.roomName.take(40)}", true)
        LiveUiHelper.submitRoomBinding(activity)
        activity.startJob(savedToken)
        activity.runOnUiThread(MainActivityRunnable(activity, 2))
    } catch (error: java.lang.Exception) {
        AppLog.logWarn("Startup", "静默登录失败 ${error.javaClass.simpleName}：${error.message}")
        val code = (error as? ApiException)?.code ?: -1
        DiagLogger.logKeypoint("login", "静默登录失败 ${error.javaClass.simpleName} code=$code msg=${(error.message ?: "").take(120)}", true)

        // Codes 30007 and 30012 count as an expired login, so the session is cleared and a login
        // message is set before the UI callback.
        if (error is ApiException && code in setOf(30007, 30012)) {
            SessionHelper.clearSession()
            activity.loginMessage = "登录状态已失效，请重新登录。"
            activity.runOnUiThread(MainActivityRunnable(activity, 3))
        } else if (error is ApiException && code == -9002) {
            // 账号下无直播间：保留 token，去掉房间号，引导新建直播间
            SessionHelper.prefs?.getString("token", null)?.takeUnless { it.isBlank() }?.let { t ->
                SessionHelper.token = t
                SessionHelper.room = null
                SessionHelper.tokenTimeMillis = 0L
                SessionHelper.cachedRoomId = null
                SessionHelper.prefs?.edit()?.putString("token", t)?.remove("roomId")?.apply()
            }
            DiagLogger.logKeypoint("login", "账号下无直播间 → 引导新建（token 保留）", true)
            activity.runOnUiThread(MainActivityRunnable(activity, 4))
        } else {
            activity.runOnUiThread(MainActivityRunnable(activity, 5))
        }
    }
}
