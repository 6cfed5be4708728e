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

/**
 * The synchronous document import, used when the async entry ([KnowledgeBaseImportTask]) gave no
 * result: uploads the Word document to /app/knowledgeBase/import for the current room and waits
 * for the parsed Q&A in the same call ("items", "truncated", "existingFiltered"). Parsing takes
 * 10 to 20 seconds, so the read timeout is longer than the shared client's. The result is null
 * when the response is not a JSONObject.
 */
class KnowledgeBaseSyncParseTask(
    private val token: String,
    private val name: String,
    private val bytes: ByteArray
) {
    suspend operator fun invoke(): JSONObject? {
        val mediaType: MediaType = SessionHelper.parseMediaType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        val body: MultipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", this.name, this.bytes.toRequestBody(mediaType, 0, this.bytes.size))
            .build()
        val roomId = SessionHelper.room?.roomId ?: 0L
        val request: Request = LiveApi.buildRequest("/app/knowledgeBase/import?roomId=$roomId", this.token)
            .method("POST", body)
            .build()
        val httpClient: OkHttpClient = LiveApi.client.newBuilder()
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .build()
        return LiveApi.executeWithHostFallback(request, httpClient) as? JSONObject
    }
}
