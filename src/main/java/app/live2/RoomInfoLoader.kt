/*
 * Forwards its fields in a different order than they are declared: room id, template id, token,
 * then app id.
 */
package app.live2

import app.live.LiveApi

/**
 * 调用 [LiveApi.requestTrialListen] 并返回其结果。

 */
class RoomInfoLoader(
    private val token: String,
    private val roomId: Long,
    private val appId: String,
    private val templateId: Long
) {
    suspend operator fun invoke() = LiveApi.requestTrialListen(roomId, templateId, token, appId)
}
