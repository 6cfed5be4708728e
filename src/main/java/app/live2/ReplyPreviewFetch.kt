/*
 * Sends a reply-preview request using the session token and current room.
 */
package app.live2

import app.account.SessionHelper
import app.live.LiveApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 对 [prompt] 取预演回复（在 IO 线程执行）。 */
suspend fun fetchReplyPreview(prompt: String) = withContext(Dispatchers.IO) {
  // Room id falls back to 0 when no room is set.
  LiveApi.previewReply(SessionHelper.token, SessionHelper.room?.roomId ?: 0L, prompt, 0L, 0.0, 0.0)
}
