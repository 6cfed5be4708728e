/*
 * Sends one live event to OverlayService.reportDanmu as a Danmu built from the constructor fields
 * and tagged with source.
 */
package app.overlay.live

import app.live.Danmu
import com.alvavan.app.overlay.OverlayService
import kotlinx.coroutines.CoroutineScope

internal class LiveEventReporter(
    private val service: OverlayService,
    private val sessionId: String,
    private val eventName: String,
    private val recordId: Long,
    private val payload: String,
    private val source: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The nanoTime value is taken when the task runs, not when it is constructed.
        OverlayService.reportDanmu(service, Danmu(System.nanoTime(), sessionId, eventName, recordId, payload), source)
    }
}
