/*
 * Creates each heartbeat thread under one fixed name and as a daemon, so these threads never keep
 * the JVM alive.
 */
package app.live;

import java.util.concurrent.ThreadFactory;

public final class HeartbeatThreadFactory implements ThreadFactory {
    public HeartbeatThreadFactory() {
    }

    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "LiveRoomSocket-heartbeat");
        thread.setDaemon(true);
        return thread;
    }
}
