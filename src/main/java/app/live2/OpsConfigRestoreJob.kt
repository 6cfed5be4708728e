/*
 * Loads the room's saved operations settings from the cloud on the IO dispatcher, then either
 * applies them and unlocks the status view or locks it and clears the cached settings.
 */
package app.live2

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.autoend.AppLog
import app.autoend.OpsConfig
import app.autoend.SessionSettings
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun restoreOpsConfig(
  recordId: Long?,
  roomKey: String,
  roomId: Long,
  activity: MainActivity,
  refreshView: View,
  statusView: View?
) {
  activity.lifecycleScope.launch {
    val result = runCatching {
      withContext(Dispatchers.IO) {
        VoiceModelStatusQuery(recordId, roomKey, roomId).query()
      }
    }
    result.onSuccess { settings ->
      SessionSettings.applyCloudLiveType(settings)
      // A null result means no cloud record: the live type is still applied, but OpsConfig keeps
      // its current values.
      if (settings != null) {
        OpsConfig.applyFromJson(settings)
      }
      LiveUiHelper.bindSettingsPage(activity, refreshView)

      // 读取成功才解锁保存（云端无记录时也解锁）
      statusView?.isEnabled = true
      statusView?.alpha = 1f
      AppLog.logInfo("OpsConfig", "运营设置回填 room=$roomId record=$recordId 有记录=${settings != null}")
    }
    result.onFailure { e ->
      AppLog.logWarn("OpsConfig", "运营设置回填失败 room=$roomId：${e.javaClass.simpleName} ${e.message}")
      // 读取失败时禁用保存，避免覆盖云端配置
      statusView?.isEnabled = false
      // Half alpha shows the view as disabled.
      statusView?.alpha = 0.5f
      // 清空运营设置缓存
      OpsConfig.settingsMap = null
      activity.showShortToast("云端配置读取失败，请检查网络后重进本页（为避免覆盖你的配置，暂不可保存）")
    }
  }
}
