/*
 * Switches the app to a room that is live, or activates one that is not, and reports the outcome
 * in a short toast. For a live room, its detail is fetched on the IO dispatcher. That detail is
 * then written into SessionHelper's shared session state and the per-room configs before the home
 * page is refreshed. Other rooms are synced on IO, and only the login card is redrawn. Each
 * failure toast carries the exception message cut to 40 characters, or the retry text when the
 * message is null, and the call returns Unit in every case.
 */
package app.live2

import app.account.SessionHelper
import app.live.BackendRoom
import app.live.RoomBrief
import com.alvavan.app.MainActivity
import android.view.View
import app.autoend.OpsConfig
import app.autoend.SessionSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivateRoom(
    private val info: RoomBrief,
    private val c: MainActivity,
    private val page: View,
    private val token: String
) {

    suspend operator fun invoke(): Any {
        val msg = "请稍后重试"
        if (info.isLive()) {
            val detail = try {
                // A failed fetch returns early, so no session field or config is changed.
                withContext(Dispatchers.IO) { FetchRoomInfo(token, info).invokeSuspend(Unit) }
            } catch (e: Exception) { c.showShortToast("切换失败："
                    + (e.message?.let { if (it.length > 40) it.substring(0, 40) else it } ?: msg)); return Unit }
            try {
                // A detail that is not a BackendRoom throws here, and the catch below turns it
                // into a failure toast before any session field is written.
                detail as BackendRoom
                SessionHelper.room = detail
                SessionHelper.tokenTimeMillis = System.currentTimeMillis()
                SessionHelper.cachedRoomId = null
                SessionHelper.connectionState = 0
                SessionHelper.lastSyncTime = 0L
                OpsConfig.switchVersion(detail.roomId)
                SessionSettings.switchRoomConfig(detail.roomId)
                SessionSettings.applyRoomSettings(detail)
                // 把当前直播间写进小本本
                SessionHelper.prefs?.edit()?.putLong("roomId", detail.roomId)?.apply()
                LiveUiHelper.onRoomSwitched(c)
                c.refreshHomePage()
                c.backToHome()
                c.showShortToast("已切换到："
                    + detail.roomName)
            } catch (e: Exception) { c.showShortToast("切换失败："
                    + (e.message?.let { if (it.length > 40) it.substring(0, 40) else it } ?: msg)) }
        } else {
            try {
                withContext(Dispatchers.IO) { syncItemTask(token, info) }
            } catch (e: Exception) { c.showShortToast("激活失败："
                    + (e.message?.let { if (it.length > 40) it.substring(0, 40) else it } ?: msg)); return Unit }
            try {
                c.showShortToast("已激活："
                    + info.roomName)
                // The busy flag is cleared before the login card is redrawn.
                LiveUiHelper.busy = false
                LiveUiHelper.refreshLoginCard(c, page)
            } catch (e: Exception) { c.showShortToast("激活失败："
                    + (e.message?.let { if (it.length > 40) it.substring(0, 40) else it } ?: msg)) }
        }
        return Unit
    }
}
