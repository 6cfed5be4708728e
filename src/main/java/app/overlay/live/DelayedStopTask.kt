/*
 * Waits delayMillis, then reconnects the live room for recordId and token, but only if
 * SessionSettings.pendingSync is still set and the service is not stopping.
 */
package app.overlay.live

import com.alvavan.app.overlay.OverlayService
import app.autoend.SessionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedStopTask(
    private val delayMillis: Long,
    private val service: OverlayService,
    private val recordId: Long,
    private val token: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        // Checked after the delay, so a stop that starts while waiting cancels the reconnect.
        if (SessionSettings.pendingSync && !service.stopping) {
            service.connectLiveRoom(recordId, token)
        }
    }
}
