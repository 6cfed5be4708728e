/*
 * Holds one process-wide flag, volatile so every thread reads the latest write.
 */
package app.autoend;

/** 云端这一场直播仍在计时（开播成功置 true，结束直播后置 false）。 */
public final class AutoEndSessionSync {
    public static volatile boolean pendingSync;

    private AutoEndSessionSync() {
    }
}
