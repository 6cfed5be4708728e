/*
 * Holds one volatile process-wide flag that any thread can read without locking.
 */
package app.autoend;

/** 直播是否正在进行（开播成功置 true，下播置 false）。 */
public final class LiveStatus {
    public static volatile boolean running;

    private LiveStatus() {
    }
}
