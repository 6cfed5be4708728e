package app.live2

import app.account.SessionHelper
import app.live.LiveApi

suspend fun modelRecordSubmitter(token: String, modelId: Long, source: String) =
    LiveApi.chooseTrainingModel(
        modelId = modelId,
        roomId = SessionHelper.getRoom()?.roomId ?: 0L,
        accessToken = token,
        trainingMode = source,
    )
