/*
 * Fetches operations settings through LiveApi, applies them to OpsConfig and logs the resulting
 * flags. Failures are only logged as a warning, and OpsConfig is not touched again.
 */
package app.overlay.live

import android.util.Log
import app.autoend.OpsConfig
import app.live.LiveApi
import kotlinx.coroutines.CoroutineScope

/** 拉取运营配置；失败时沿用本地镜像。 */
internal class RuntimeConfigLoader(
    private val recordId: Long?,
    private val token: String,
    private val timeoutMillis: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // A positive recordId fetches that record's settings. A null, zero or negative
            // recordId asks for the last settings instead, passing timeoutMillis.
            val config = if (recordId != null && recordId > 0) {
                LiveApi.getAdvancedSettings(recordId, token)
            } else {
                LiveApi.getLastAdvancedSettings(timeoutMillis, token)
            }
            // An exception here is caught by the same runCatching, so a malformed payload is
            // logged like a fetch failure.
            OpsConfig.applyFromJson(config)
            Log.d(
                "OverlayService",
                "运营配置已加载 smartReply=${OpsConfig.smartReplyEnabled} welcome=${OpsConfig.welcomeMessageEnabled}"
            )
        }.onFailure { e ->
            Log.w("OverlayService", "运营配置拉取失败（用本地镜像）: ${e.message}")
        }
    }
}
