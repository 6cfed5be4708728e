/*
 * Holds the current stream in process-wide statics. startedAt is a boxed Long so that null can
 * mean not started, and refreshDeadline checks for that null before timing anything.
 */
package app.autoend;

import java.util.concurrent.atomic.AtomicBoolean;

/** 当前这一场直播的运行信息：是否在播、场次 id、开播时间（未开播为 null）。 */
public final class LiveRuntime {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static volatile long recordId;
    public static volatile Long startedAt;

    private LiveRuntime() {
    }
}
