package app.live2

import app.live.LiveApi

/**
 * 调用 [LiveApi.organizeProductInfo] 并返回其结果。
 */
suspend fun fetchTrainingState(token: String, modelId: Long, apiPath: String) =
    LiveApi.organizeProductInfo(token, modelId, apiPath)
