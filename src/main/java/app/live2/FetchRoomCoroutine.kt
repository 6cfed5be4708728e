package app.live2

import app.live.LiveApi

/**
 * 按直播间 id 与标题请求 [LiveApi.getTrialListenResult] 并返回其结果。
 *
 * @param roomId 直播间 id
 * @param roomName 标题
 * @return [LiveApi.getTrialListenResult] 的结果
 */
suspend fun fetchRoom(
    roomId: Long,
    roomName: String,
): ArrayList<Any?>? {
    // Returns null when the API returns null; no retry or fallback happens here.
    return LiveApi.getTrialListenResult(roomId, roomName)
}
