package app.live2

import app.live.LiveApi
import org.json.JSONObject

/**
 * 查询声音模型的训练状态。
 *
 * - [trainId] 大于 0 → 按训练记录 id 查询
 * - 否则 → 按 [fallbackId] 查询
 */
class VoiceModelStatusQuery(
    /** 训练记录 id；大于 0 时优先按它查询。 */
    private val trainId: Long?,
    private val token: String,
    /** [trainId] 无效时使用的查询 id。 */
    private val fallbackId: Long?,
) {

    suspend fun query(): JSONObject? {
        return if (trainId != null && trainId > 0) {
            LiveApi.getAdvancedSettings(trainId, token)
        } else {
            // A null, zero or negative trainId lands here, and a null fallbackId then throws
            // NullPointerException.
            LiveApi.getLastAdvancedSettings(fallbackId!!, token)
        }
    }
}
