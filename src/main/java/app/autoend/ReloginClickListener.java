/*
 * Debounces the write-back: each refresh restarts a 1500 ms timer for ContentSync.retryRunnable on
 * the main handler.
 */
package app.autoend;

/**
 * 直播设置（语速、音量、停顿、音色、模型）改动后，稍等片刻把房间内容回写云端；连续改动只回写一次。
 */
public final class ReloginClickListener {
    private static final long WRITE_BACK_DELAY_MS = 1500L;

    private ReloginClickListener() {
    }

    public static void refresh() {
        // Removing first leaves at most one pending run.
        ContentSync.mainHandler.removeCallbacks(ContentSync.retryRunnable);
        ContentSync.mainHandler.postDelayed(ContentSync.retryRunnable, WRITE_BACK_DELAY_MS);
    }
}
