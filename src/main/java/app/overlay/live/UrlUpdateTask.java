/*
 * Captures the full argument set of one WebSocket reconnect and, when run, passes it unchanged to
 * OverlayService.reconnectWebSocket, so the reconnect can be posted and run later.
 */
package app.overlay.live;

import com.alvavan.app.overlay.OverlayService;

public final class UrlUpdateTask implements Runnable {
    public final OverlayService this$0;
    public final String $url;
    public final int $wsGen;
    public final String $reason;
    public final boolean $authRetryable;
    public final int $attempt;
    public final int $closeCode;
    public final long $delay;
    public final long $sinceMs;
    public final String $vis;

    public UrlUpdateTask(OverlayService overlayService, String str, int i, String str2, boolean z, int i2, int i3, long j, long j2, String str3) {
        this.this$0 = overlayService;
        this.$url = str;
        this.$wsGen = i;
        this.$reason = str2;
        this.$authRetryable = z;
        this.$attempt = i2;
        this.$closeCode = i3;
        this.$delay = j;
        this.$sinceMs = j2;
        this.$vis = str3;
    }

    @Override
    public final void run() {
        // Values come from final fields fixed at construction, so the deferred call sees the
        // arguments as they were when the task was created, even if the service's own state has
        // changed since.
        OverlayService overlayService = this.this$0;
        String str = this.$url;
        int i = this.$wsGen;
        String str2 = this.$reason;
        boolean z = this.$authRetryable;
        int i2 = this.$attempt;
        int i3 = this.$closeCode;
        long j = this.$delay;
        long j2 = this.$sinceMs;
        String str3 = this.$vis;
        overlayService.reconnectWebSocket(str, i, str2, z, i2, i3, j, j2, str3);
    }
}
