/*
 * Links MainActivity and the overlay service in both directions while bound and replays actions
 * that were deferred until the service connected.
 */
package app.ui

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.overlay.live.OverlayBinder
import com.alvavan.app.MainActivity

class OverlayServiceConnection(private val activity: MainActivity) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The cast throws if the binder is null or of another type, while the service it exposes
        // may be null.
        activity.overlayService = (binder as OverlayBinder).service.also { it?.activity = activity; it?.refreshStatusViews() }
        activity.navigating = true
        // Each deferred flag is cleared before its action runs, so each action is replayed once
        // per connection.
        if (activity.paused) { activity.paused = false; activity.startLive2() }
        if (activity.muted2) { activity.muted2 = false; activity.overlayService?.onCollectorCheck() }
        if (activity.startTimeMillis > 0) { val t = activity.startTimeMillis; activity.startTimeMillis = 0; activity.overlayService?.resumeLiveSession(t) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        activity.overlayService?.activity = null; activity.overlayService = null; activity.navigating = false
    }
}
