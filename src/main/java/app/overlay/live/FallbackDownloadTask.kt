/*
 * Downloads a URL into target on the IO dispatcher and returns true only if the saved file ends up
 * larger than 8,000 bytes. Any exception is reported through ErrorReporter and becomes false.
 */
package app.overlay.live

import app.util.ErrorReporter
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FallbackDownloadTask(private val url: String, private val target: File) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 15000
            conn.setRequestProperty("Range", "bytes=0-")
            try {
                conn.inputStream.use { input ->
                    target.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            } finally {
                // Runs even when opening or copying throws, so the connection is released before
                // the error reaches runCatching.
                conn.disconnect()
            }
            // A body that copies fine but is small, for example a 500-byte error page, still
            // counts as failure.
            target.length() > 8_000
        }.onFailure { ErrorReporter.report("本地兜底下载失败：", it.message, "OverlayService") }
            .getOrElse { false }
    }
}
