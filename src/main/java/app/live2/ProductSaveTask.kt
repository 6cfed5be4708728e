/*
 * Queries a product's training status through LiveApi and returns it untyped.
 */
package app.live2

import app.live.LiveApi

suspend fun productSaveTask(productId: Long, productName: String): Any? {
    return LiveApi.queryTrainStatus(productId, productName)

}
