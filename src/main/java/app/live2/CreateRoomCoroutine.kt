/*
 * Creates a live room and then tries to find and enter it automatically. Before creating, it takes
 * a snapshot of the existing room ids. After `LiveRoomCreator.create` succeeds, it polls the room
 * list for an id that was not in that snapshot. A found room is activated if needed, loaded, and
 * written into the session singletons and prefs before the app navigates home. Each failure stage
 * falls back to the room list or a toast, and the create button is always restored at the end.
 */
package app.live2

import android.widget.EditText
import android.widget.TextView
import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.OpsConfig
import app.autoend.SessionSettings
import app.live.ApiException
import app.live.RoomBrief
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// 创建直播间：提交创建后按创建前的列表快照找出新房并自动进入，结束时恢复创建按钮
internal suspend fun createRoomCoroutine(
    roomNameInput: EditText,
    roomDescInput: EditText,
    createBtn: TextView,
    activity: MainActivity,
    name: String,
    desc: String,
    category: String
) {
    // A failed snapshot yields null; creation still goes ahead, but auto-entry is skipped.
    val beforeIds = try {
        withContext(Dispatchers.IO) { idListFetcher(desc) }
    } catch (t: CancellationException) {
        // Cancellation is rethrown so the generic Exception catch below cannot swallow coroutine
        // cancellation.
        throw t
    } catch (t: Exception) {
        ErrorReporter.report("创建前列表快照失败，本次不做自动进入：", t.message, "NewRoom")
        null
    }
    try {
        withContext(Dispatchers.IO) {
            LiveRoomCreator().create(desc, name, category)
        }
        // 创建成功：拉房间列表，按"创建前不存在"的 roomId 找新房 → 激活并进入
        var enteredRoomName = ""
        // `enteredRoomId` is set as soon as a new room is found, but `entered` only after every
        // session write succeeds, so an id above zero with `entered` false means the room was
        // found but activation failed.
        var entered = false
        var enteredRoomId = 0L
        try {
            var found: RoomBrief? = null
            if (beforeIds != null) {
                // Up to three list fetches with a 400 ms pause between them, about 800 ms of
                // waiting in all, in case the new room is not listed immediately.
                for (attempt in 0..2) {
                    val rooms = withContext(Dispatchers.IO) { configFetcher(desc) }
                    // Searches from the end, so snapshot {1,2} and list [1,2,5,6] picks room 6.
                    found = rooms.asReversed().firstOrNull { it.roomId !in beforeIds }
                    if (found != null) break
                    if (attempt < 2) kotlinx.coroutines.delay(400L)
                }
            }
            val newRoom = found
            if (newRoom != null) {
                enteredRoomId = newRoom.roomId
                enteredRoomName = newRoom.roomName
                if (!newRoom.isLive) {
                    withContext(Dispatchers.IO) { timeoutReleaser(desc, Ref.ObjectRef<RoomBrief>().also { it.element = newRoom }) }
                }
                val full = withContext(Dispatchers.IO) { readCachedRoom(newRoom, desc) }
                // The session fields are reset here, before the config switches below, which are
                // all keyed on `full.roomId`.
                SessionHelper.room = full
                SessionHelper.tokenTimeMillis = System.currentTimeMillis()
                SessionHelper.cachedRoomId = null
                SessionHelper.connectionState = 0
                SessionHelper.lastSyncTime = 0L
                OpsConfig.switchVersion(full.roomId)
                SessionSettings.switchRoomConfig(full.roomId)
                SessionSettings.applyRoomSettings(full)
                // If `prefs` is null, the room id is simply not persisted.
                SessionHelper.prefs?.edit()?.putLong("roomId", full.roomId)?.apply()
                LiveUiHelper.submitRoomBinding(activity)
                entered = true
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.logWarn("NewRoom", "自动激活/进入失败：" + e.message)
        }
        if (enteredRoomId > 0L) {
            // 清空输入框
            roomNameInput.setText("")
            roomDescInput.setText("")
            if (entered) {
                // 直接进入新房 → 回首页，Toast 一条告诉用户下一步
                activity.refreshHomePage()
                activity.backToHome()
                activity.showShortToast("已创建并进入「" + name + "」· 下一步：选音色、填产品信息")
            } else {
                // 自动进入失败：退到房间列表，提示用户手动进
                if (activity.eventLog.lastOrNull() == "pg-rooms") {
                    activity.popPage()
                } else {
                    activity.navigateTo("pg-rooms")
                }
                activity.showToast(2, "已创建，自动进入失败，请在列表中手动进入「" + enteredRoomName + "」")
            }
        } else {
            // A null snapshot means the new room could not be identified; a non-null one means
            // polling found nothing new.
            if (beforeIds == null) {
                AppLog.logWarn("NewRoom", "创建前快照失败，房已创建，回落列表手动进入 name=" + name)
                if (activity.eventLog.lastOrNull() == "pg-rooms") {
                    activity.popPage()
                } else {
                    activity.navigateTo("pg-rooms")
                }
            } else {
                AppLog.logWarn("NewRoom", "add-room 返回成功但列表里没有新房 name=" + name)
            }
            activity.showToast(2, if (beforeIds == null)
                "已提交创建，请返回列表查看并手动进入"
            else
                "没有检测到新建的直播间，可能没有创建成功，请再点一次")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val m = e.message
        // A non-blank `ApiException` message is shown as-is; otherwise the message is prefixed and
        // cut to 60 characters, or a retry hint is used.
        val hint = if (e is ApiException && m != null && !m.isBlank()) e.message ?: "" else "创建失败：" + (e.message?.take(60) ?: "请稍后重试")
        activity.showToast(2, hint)
        // Non-API exceptions are logged with code -1.
        val warnCode = (e as? ApiException)?.code ?: -1
        AppLog.logWarn("NewRoom", "创建失败 name=" + name + " code=" + warnCode + " msg=" + e.message)
    } finally {
        // Runs after success, failure or cancellation, so the button is never left disabled.
        LiveUiHelper.creatingRoom = false
        createBtn.isEnabled = true
        createBtn.alpha = 1.0f
        createBtn.text = "创建直播间"
    }
}
