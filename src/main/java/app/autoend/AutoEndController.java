/*
 * Schedules the automatic end of a stream on the main looper. refreshDeadline adds the configured
 * minutes to LiveRuntime.startedAt to get deadlineAt, then posts deadlineTask for that moment.
 * onDeadline clears deadlineAt and asks the current OverlayService to stop collecting. Each
 * refresh removes the pending task first, so repeated refreshes leave at most one queued deadline.
 */
package app.autoend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvavan.app.overlay.OverlayService;

/**
 * 自动下播计时：开播时间（LiveRuntime.startedAt）加上设置的分钟数为下播时间点，到点结束采集收口。
 * 调试模式（shengyuan_cfg/autoEndDebug）固定 1 分钟。
 */
public final class AutoEndController {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** 设置的自动下播分钟数，不大于 0 表示关闭 */
    public static volatile int configMinutes;
    /** 本场的下播时间点（ms），0 表示不计时 */
    public static volatile long deadlineAt;
    /**
     * One method reference is kept so that removeCallbacks matches the same Runnable that
     * postDelayed queued. A new lambda on each refresh would not be removed.
     */
    private static final Runnable deadlineTask = AutoEndController::onDeadline;

    private AutoEndController() {
    }

    public static void logInfo(String msg) {
        AppLog.logInfo("AutoEnd", msg);
    }

    /** 按当前设置重算下播时间点并重新计时 */
    public static void refreshDeadline() {
        handler.removeCallbacks(deadlineTask);
        Long startedAt = LiveRuntime.startedAt;
        Context context = ContentSync.appContext;
        boolean debug = context != null && context.getSharedPreferences("shengyuan_cfg", 0).getBoolean("autoEndDebug", false);
        int minutes = debug ? 1 : configMinutes;
        if (startedAt == null || minutes <= 0) {
            deadlineAt = 0L;
            logInfo("未开播或未开启自动下播，不计时");
            return;
        }
        deadlineAt = startedAt + minutes * 60000L;
        // A deadline already in the past clamps to a zero delay, so the task runs on the next
        // loop. For example, a start at 0 with 5 minutes gives deadlineAt 300000, and at now
        // 400000 the delay is 0.
        long delay = Math.max(0L, deadlineAt - System.currentTimeMillis());
        handler.postDelayed(deadlineTask, delay);
        logInfo("自动下播 " + minutes + " 分钟，剩余 " + (delay / 1000L) + " 秒");
    }

    private static void onDeadline() {
        deadlineAt = 0L;
        OverlayService service = OverlayService.currentInstance;
        // Collection stops only when a service exists, SessionSettings.pendingSync is set and the
        // service is not already stopping. Otherwise the deadline simply lapses.
        if (service != null && SessionSettings.pendingSync && !service.stopping) {
            logInfo("到点自动下播，结束采集");
            service.stopCollecting();
        }
    }
}
