/*
 * Sends the model choice for the current session room, using room id 0 when no room is set.
 */
package app.live2

import app.account.SessionHelper
import app.live.LiveApi

suspend fun modelRecordSubmitter(token: String, modelId: Long, source: String) =
    LiveApi.chooseTrainedModel(
        jobId = modelId,
        roomId = SessionHelper.room?.roomId ?: 0L,
        token = token,
        choice = source,
    )

