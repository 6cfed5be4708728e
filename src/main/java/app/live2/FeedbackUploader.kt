/*
 * Builds a JSON body from the session nickname, the current value of the shared IntRef feedback
 * type and the entered text, then posts it through LiveApi. The type is read only when upload()
 * runs, so any change to the IntRef made before that call is sent.
 */
package app.live2

import app.account.SessionHelper
import app.live.LiveApi
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 意见反馈提交的网络层：持有接口 token、用户选好的 [feedbackType]
 * 以及用户输入的问题描述，负责上报一条反馈。
 */
class FeedbackUploader(
    private val authToken: String,
    private val feedbackType: Ref.IntRef,
    private val feedbackContent: String,
) {

    /**
     * 把意见反馈提交到 /app/memberFeedback/add：
     *   - userName、phoneNumber：都填当前会话的 [SessionHelper.nickname]；
     *   - feedbackType：取 [feedbackType] 的当前值；
     *   - problemDescription：用户输入的详细描述。
     */
    suspend fun upload() {
        val payload = JSONObject()
            .put("userName", SessionHelper.nickname)
            .put("phoneNumber", SessionHelper.nickname)
            .put("feedbackType", feedbackType.element)
            .put("problemDescription", feedbackContent)
        LiveApi.postApi("/app/memberFeedback/add", authToken, payload)
    }
}
