package app.live2

import app.autoend.OpsConfig
import org.json.JSONObject

/**
 * Uploads the changed advanced-settings fields of the operating config
 * (POST /app/liveRoom/updateAdvancedSettings); failures reach the caller.
 */
suspend fun OpsConfig.saveSetting(token: String, settings: JSONObject) {
    saveSettingCoroutine(token, settings)
}
