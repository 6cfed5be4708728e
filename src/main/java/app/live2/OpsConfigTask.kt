/*
 * Fetches operations config on the IO dispatcher and applies it to SessionSettings and OpsConfig.
 * Success and failure both refresh the config page and rebind the pg-operate page when it exists.
 * A failure only adds a warning log with the room id.
 */
package app.live2

import app.autoend.AppLog
import app.autoend.OpsConfig
import app.autoend.SessionSettings
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 后台拉取运营配置，写入配置后刷新运营设置页。 */
internal suspend fun opsConfigTask(userId: Long?, token: String, roomId: Long?, activity: MainActivity) {
    runCatching { withContext(Dispatchers.IO) { VoiceModelStatusQuery(userId, token, roomId).query() } }
        .onSuccess { d ->
            SessionSettings.applyCloudLiveType(d)

            OpsConfig.applyFromJson(d)
            activity.refreshConfigPage()
            activity.getPage2("pg-operate")?.let { LiveUiHelper.bindSettingsPage(activity, it) }
        }
        .onFailure {
            AppLog.logWarn("OpsConfig", "运营配置拉取失败 room=$roomId：${it.javaClass.simpleName} ${it.message}")
            activity.refreshConfigPage()
            activity.getPage2("pg-operate")?.let { LiveUiHelper.bindSettingsPage(activity, it) }
        }
}
