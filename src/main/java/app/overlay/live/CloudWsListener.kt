package app.overlay.live

import android.util.Log
import app.live.LiveRoomSocket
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
        service.mainHandler.post { if (isCurrent()) service.onCloudOpen(recordId, webSocket) else webSocket.close(1000, "stale") }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val msg = runCatching { JSONObject(text) }.getOrNull()
        val type = msg?.optString("type").orEmpty().ifEmpty { text.trim() }
        val data = msg?.opt("data")
        service.mainHandler.post { if (isCurrent()) service.onCloudEvent(recordId, token, type, data) }
    }

    /** The backend closes the socket (the live stopped, the token failed): the close is answered, then onClosed follows. */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.i("CloudWs", "云端 WS 关闭中 record=$recordId code=$code reason=$reason")
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.w("CloudWs", "云端 WS 已关闭 record=$recordId code=$code reason=$reason")
        service.mainHandler.post { if (isCurrent()) service.onCloudClosed(recordId, token, "closed $code $reason") }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.w("CloudWs", "云端 WS 异常 record=$recordId: ${t.message}")
        service.mainHandler.post { if (isCurrent()) service.onCloudClosed(recordId, token, "failure ${t.message}") }
    }

    /**
     * Only the service's current socket speaks: a socket it has replaced (closed by a reconnect)
     * must not close or reconnect the new one.
     */
    private fun isCurrent(): Boolean = (service.liveSocket as? LiveRoomSocket)?.listener === this
}
