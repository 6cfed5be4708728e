/*
 * Owns the cloud web socket for one record id and token, along with a heartbeat task and the
 * executor that runs it. close() and the heartbeat task (LiveRoomTask kind 0) share the volatile
 * closed flag and webSocket reference. lock guards the hand-off of heartbeatExecutor so only one
 * caller shuts it down.
 */
package app.live;

import app.autoend.AppLog;
import app.overlay.live.CloudWsListener;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class LiveRoomSocket {
    public static final Set<String> MESSAGE_TYPES = kotlin.collections.SetsKt.setOf(new String[]{"connect", "newAudio", "token_fail", "STOP_LIVE",
            "chatGenerateError", "TTS_TASK", "pong", "forceAutoEnd", "autoEndConfigChanged", "autoEndAdjust",
            "COLLECTOR_RESET"});
    public volatile boolean closed;
    public final CloudWsListener listener;
    public final Object lock;
    public final LiveRoomTask heartbeatTask;
    public final String token;
    public volatile okhttp3.WebSocket webSocket;
    public final long recordId;
    public volatile ScheduledExecutorService heartbeatExecutor;

    public LiveRoomSocket(long j, String str, CloudWsListener cloudWsListener) {
        Intrinsics.checkNotNullParameter(str, "token");
        this.recordId = j;
        this.token = str;
        this.listener = cloudWsListener;
        this.lock = new Object();
        // The task pings through webSocket only while closed is false.
        this.heartbeatTask = new LiveRoomTask(0, this);
    }

    public final void close() {
        // Set first so a heartbeat tick already queued sees closed and sends nothing.
        this.closed = true;
        shutdownHeartbeat();
        AppLog.logInfo("LiveRoomSocket", "\u4e91\u7aef WS \u5df2\u7531\u672c\u7aef\u4e3b\u52a8\u5173\u95ed record=" + this.recordId);
        // Read once into a local so a concurrent reset to null cannot slip past the null check;
        // 1000 is the normal-closure status code.
        okhttp3.WebSocket socket = this.webSocket;
        if (socket != null) {
            socket.close(1000, "client close");
        }
        this.webSocket = null;
    }

    public final void shutdownHeartbeat() {
        ExecutorService executorService;
        synchronized (this.lock) {
            // Swapping the executor out under lock hands it to a single caller, so concurrent
            // calls never shut it down twice; shutdownNow then runs outside the lock and any error
            // is discarded.
            executorService = this.heartbeatExecutor;
            this.heartbeatExecutor = null;
        }
        if (executorService != null) {
            try {
                executorService.shutdownNow();
            } catch (Throwable th) {
                kotlin.ResultKt.createFailure(th);
            }
        }
    }
}
