/*
 * Watches system network changes for the overlay service. Each event records the time since the
 * previous change and logs it. It then posts an OverlayStateTask to the service's main handler:
 * type 16 when an internet-capable network appears, type 15 when a network is lost.
 */
package app.overlay.live;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.autoend.AppLog;

import com.alvavan.app.overlay.OverlayService;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager $cm;
    public final OverlayService this$0;

    public NetworkChangeCallback(ConnectivityManager connectivityManager, OverlayService overlayService) {
        this.$cm = connectivityManager;
        this.this$0 = overlayService;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        NetworkCapabilities networkCapabilities = this.$cm.getNetworkCapabilities(network);
        // Networks with no capabilities, or without the internet capability (12), are ignored, so
        // only usable connections post the available task.
        if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
            OverlayService overlayService = this.this$0;
            // A lastHeartbeatMs of 0 means no earlier change and logs -1. Otherwise, with a
            // previous change at 1000 and now 4000, the log shows 3000ms.
            long currentTimeMillis = overlayService.lastHeartbeatMs > 0 ? System.currentTimeMillis() - overlayService.lastHeartbeatMs : -1;
            overlayService.lastHeartbeatMs = System.currentTimeMillis();
            AppLog.logWarn("OverlayService", "[net] onAvailable 距上次网络变化=" + currentTimeMillis + "ms");
            overlayService.mainHandler.post(new OverlayStateTask(overlayService, 16));
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        OverlayService overlayService = this.this$0;
        long currentTimeMillis = overlayService.lastHeartbeatMs > 0 ? System.currentTimeMillis() - overlayService.lastHeartbeatMs : -1;
        overlayService.lastHeartbeatMs = System.currentTimeMillis();
        AppLog.logWarn("OverlayService", "[net] onLost 距上次网络变化=" + currentTimeMillis + "ms");
        // onLost checks no capabilities, so losing any network posts the type 15 task.
        overlayService.mainHandler.post(new OverlayStateTask(overlayService, 15));
    }
}
