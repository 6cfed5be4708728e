/*
 * Uploads one .docx document as the multipart form part "file" to the room's asynchronous
 * knowledge-base import endpoint. It returns the parsed response only when that response is a
 * JSONObject. The request is built by LiveApi with the token and sent through
 * LiveApi.executeWithHostFallback, using a client with a longer write timeout.
 */
package app.live2

import app.account.SessionHelper
import app.live.LiveApi
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class KnowledgeBaseImportTask(
    private val token: String,
    private val roomId: Long,
    private val name: String,
    private val bytes: ByteArray
) {
    suspend operator fun invoke(): JSONObject? {
        val mediaType: MediaType = SessionHelper.parseMediaType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        val multipart: MultipartBody.Builder = MultipartBody.Builder()
        multipart.setType(MultipartBody.FORM)
        val length = this.bytes.size
        multipart.addFormDataPart("file", this.name, this.bytes.toRequestBody(mediaType, 0, length))
        val body: MultipartBody = multipart.build()
        val requestBuilder: Request.Builder = LiveApi.buildRequest("/app/knowledgeBase/importAsync?roomId=" + this.roomId, this.token)
        requestBuilder.method("POST", body)
        val request: Request = requestBuilder.build()
        // newBuilder copies LiveApi's shared client, so the 60-second write timeout applies only
        // to this upload.
        val clientBuilder: OkHttpClient.Builder = LiveApi.client.newBuilder()
        clientBuilder.writeTimeout(60L, TimeUnit.SECONDS)
        // The safe cast returns null instead of throwing for any result that is not a JSONObject.
        return LiveApi.executeWithHostFallback(request, clientBuilder.build()) as? JSONObject
    }
}
