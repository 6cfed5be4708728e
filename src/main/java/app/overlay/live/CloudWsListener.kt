package app.overlay.live

import android.util.Log
import com.alvavan.app.overlay.OverlayService
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * The listener of the backend's live socket (LiveRoomSocket): each message `{type, data}` is
 * handed to the service on its main thread; a socket that drops while the live runs is opened
 * again by the service.
 */
class CloudWsListener(
    private val service: OverlayService,
    private val recordId: Long,
    private val token: String,
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        Log.i("CloudWs", "云端 WS 已连接 record=$recordId")
        service.mainHandler.post { service.onCloudOpen(recordId, webSocket) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val msg = runCatching { JSONObject(text) }.getOrNull()
        val type = msg?.optString("type").orEmpty().ifEmpty { text.trim() }
        val data = msg?.opt("data")
        service.mainHandler.post { service.onCloudEvent(recordId, token, type, data) }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.w("CloudWs", "云端 WS 已关闭 record=$recordId code=$code reason=$reason")
        service.mainHandler.post { service.onCloudClosed(recordId, token, "closed $code $reason") }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.w("CloudWs", "云端 WS 异常 record=$recordId: ${t.message}")
        service.mainHandler.post { service.onCloudClosed(recordId, token, "failure ${t.message}") }
    }
}
