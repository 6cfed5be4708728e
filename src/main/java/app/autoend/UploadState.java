/*
 * Holds one volatile static long, so a write on any thread is seen by later reads on others.
 */
package app.autoend;

/** 上报状态：最近一次上报事件对应的场次/时间标记，0 表示无。 */
public final class UploadState {
    public static volatile long lastEventTime;

    private UploadState() {
    }
}
