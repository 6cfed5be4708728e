package app.live2

import app.account.SessionHelper
import app.live.LiveApi
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class KnowledgeBaseImportTask(
    private val token: String,
    private val roomId: Long,
    private val name: String,
    private val bytes: ByteArray
) {
    /**
     * Uploads the bytes as a Word document to the room's async import endpoint. The result is null
     * when the response is not a JSONObject.
     */
    suspend operator fun invoke(): Any? {
        val pattern: java.util.regex.Pattern = C0.r_2.d
        // DOCX media type; the file part is sent under this type whatever the name's extension.
        val mediaType: C0.r_2 = SessionHelper.parseMediaType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        val multipart: B.o_2 = B.o_2()
        multipart.v(C0.t_2.C)
        val length = this.bytes.size
        D0.c_2.c(this.bytes.size, 0, length)
        multipart.f(this.name, C0.z_2(mediaType, length, this.bytes, 0))
        val body: C0.t_2 = multipart.g()
        val requestBuilder: C0.x_2 = LiveApi.buildRequest("/app/knowledgeBase/importAsync?roomId=" + this.roomId, this.token)
        requestBuilder.d("POST", body)
        val request: C0.y_2 = requestBuilder.a()
        val clientBuilder: C0.u_2 = LiveApi.getClient.a()
        // Applied to a builder derived from the shared client, with a 60-second value for the
        // upload call.
        clientBuilder.b(60L, TimeUnit.SECONDS)
        return LiveApi.executeRequest(request, C0.v_2(clientBuilder)) as? JSONObject
    }
}
