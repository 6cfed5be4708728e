package app.live2

import app.live.LiveApi
import app.live.TrialListenResult

/**
 * 按直播间 id 与标题请求 [LiveApi.queryTrialListenResult] 并返回其结果。
 *
 * @param roomId 直播间 id
 * @param roomName 标题
 * @return [LiveApi.queryTrialListenResult] 的结果
 */
suspend fun fetchRoom(
    roomId: Long,
    roomName: String,
): TrialListenResult {
    // No retry or fallback happens here.
    return LiveApi.queryTrialListenResult(roomId, roomName)
}
