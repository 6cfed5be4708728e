package app.live2

import app.live.LiveApi
import org.json.JSONObject

/**
 * Save advanced settings (Coroutine wrapper).
 */
suspend fun saveSettingCoroutine(key: String, settings: JSONObject) {
    // Failures propagate to the caller because nothing here catches them.
    LiveApi.updateAdvancedSettings(key, settings)
}
