package app.live2

import app.live.LiveApi
import app.live.MemberBrief

/**
 * Fetch member session details (Coroutine wrapper).
 */
suspend fun fetchSessionCoroutine(key: String): MemberBrief =
    LiveApi.getMemberDetail(key)
