/*
 * refresh runs on the caller's dispatcher and adds no caching, retry or error handling.
 */
package app.live2

import app.live.LiveApi

/**
 * 调用 [LiveApi.getTutorialLinks] 并返回其结果。
 */
class VoiceDataRefresher {

    suspend fun refresh(): Any? = LiveApi.getTutorialLinks()
}
