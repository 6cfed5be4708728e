package androidx.activity;

/**
 * Opens the pending runnable that ComponentActivity's fully-drawn executor keeps to its package
 * (app/live/LiveRoomTask kind 6 runs it once and clears it, as the executor's own lambda does).
 */
public final class FullyDrawnExecutorAccess {
    private FullyDrawnExecutorAccess() {
    }

    public static Runnable pendingRunnable(Object executor) {
        return ((ComponentActivity.ReportFullyDrawnExecutorApi16Impl) executor).mRunnable;
    }

    public static void clearPendingRunnable(Object executor) {
        ((ComponentActivity.ReportFullyDrawnExecutorApi16Impl) executor).mRunnable = null;
    }
}
