/*
 * Runs an ExportLiveReviewJob, built from modelId, a null second argument and token, as a
 * coroutine block on Dispatchers.IO and returns its untyped result.
 */
package app.live2

import app.live.ExportLiveReviewJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

/**
 * 在 IO 线程上按 [modelId] 与 [token] 发起查询。
 */
class ModelDetailFetcher(private val modelId: Long, private val token: String) {

    @Suppress("UNCHECKED_CAST")
    suspend fun fetch(): Any? = withContext(Dispatchers.IO, ExportLiveReviewJob(modelId, null, token) as suspend CoroutineScope.() -> Any?)
}
