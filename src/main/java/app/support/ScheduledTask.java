/*
 * Runs one of several jobs, chosen by `kind`, on a `target` that must be of the matching type or
 * the cast throws. Kind 0 drains OkHttp `TaskRunner` tasks on one thread. Kind 1 advances a list
 * auto-scroll by one frame and reposts itself while the scroll is active. Kind 2 is the overlay
 * service's 30-second tick: it reports a heartbeat, then watches for stalled audio. Kinds 3 to 6
 * forward a single call to a fragment manager, hover handler, search field or toolbar; any other
 * kind, including the 7 set by the second constructor, does nothing.
 */
package app.support;

import app.account.SessionHelper;
import app.autoend.AppLog;
import app.autoend.DiagLogger;
import app.autoend.LiveRuntime;
import app.autoend.SessionSettings;
import app.live.BackendRoom;
import app.overlay.live.HeartbeatReport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ScheduledTaskAccess;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import autoscroll.ListAutoScroller;
import autoscroll.ScrollRamp;


import com.alvavan.app.overlay.OverlayService;




import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskLoggerKt;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;


public final class ScheduledTask implements Runnable {
    /**
     * Expected targets: 0 `TaskRunner`, 1 `ListAutoScroller`, 2 `OverlayService`, 3
     * `FragmentManager`, 5 `SearchAutoComplete`, 6 `Toolbar`, 7 `RealBackend`.
     */
    public final int kind;
    public final Object target;

    public ScheduledTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always builds kind 7 around the backend, whatever the int argument is.
     */
    public ScheduledTask(TaskRunner.RealBackend holder, int i) {
        this.kind = 7;
        this.target = holder;
    }

    /** TaskRunner keeps afterRun private: it reschedules a repeating task and frees the task's queue. */
    private static void afterRun(TaskRunner runner, Task task, long delayNanos) {
        // Any reflection failure is rethrown as `IllegalStateException`. Both callers hold the
        // runner's monitor during the call.
        try {
            Method method = TaskRunner.class.getDeclaredMethod("afterRun", Task.class, long.class);
            method.setAccessible(true);
            method.invoke(runner, task, delayNanos);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Takes tasks under the runner's lock until awaitTaskToRun returns null, then
                // returns.
                while (true) {
                    TaskRunner runner = (TaskRunner) this.target;
                    Task task;
                    synchronized (runner) {
                        task = runner.awaitTaskToRun();
                    }
                    if (task == null) {
                        return;
                    }
                    // `checkNotNull` throws if a task handed out by the runner carries no queue.
                    TaskQueue queue = task.getQueue$okhttp();
                    Intrinsics.checkNotNull(queue);
                    // The FINE log level decides whether timing is taken; otherwise startNanos
                    // stays -1 and no log lines are written.
                    boolean loggable = TaskRunner.Companion.getLogger().isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        queue.getTaskRunner$okhttp().getBackend().getClass();
                        startNanos = System.nanoTime();
                        TaskLoggerKt.taskLog(task, queue, () -> "starting");
                    } else {
                        startNanos = -1L;
                    }
                    // Stays -1 when `runOnce` throws, so the failure path passes -1 to `afterRun`.
                    long delayNanos = -1L;
                    try {
                        delayNanos = task.runOnce();
                    } catch (Throwable failure) {
                        synchronized (runner) {
                            afterRun(runner, task, delayNanos);
                        }
                        try {
                            // Hand this runnable back to the executor before rethrowing.
                            TaskRunner.Backend backend = runner.getBackend();
                            backend.getClass();
                            // Since this thread is about to exit through the throw, re-submitting
                            // this runnable lets another thread continue draining the remaining
                            // tasks.
                            backend.execute(this);
                            throw failure;
                        } finally {
                            if (loggable) {
                                queue.getTaskRunner$okhttp().getBackend().getClass();
                                long failedNanos = System.nanoTime() - startNanos;
                                TaskLoggerKt.taskLog(task, queue, () -> "failed a run in ".concat(TaskLoggerKt.formatDuration(failedNanos)));
                            }
                        }
                    }
                    // Success path: `afterRun` receives the delay that `runOnce` returned.
                    synchronized (runner) {
                        afterRun(runner, task, delayNanos);
                    }
                    if (loggable) {
                        queue.getTaskRunner$okhttp().getBackend().getClass();
                        long finishedNanos = System.nanoTime() - startNanos;
                        TaskLoggerKt.taskLog(task, queue, () -> "finished run in ".concat(TaskLoggerKt.formatDuration(finishedNanos)));
                    }
                }
            case 1:
                // One frame of the scroll animation; a run when `animating` is false does nothing
                // and does not repost.
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                if (autoScroller.animating) {
                    boolean z = autoScroller.needsReset;
                    ScrollRamp ramp = autoScroller.ramp;
                    // The first frame after a reset restarts the ramp: start time and delta time
                    // become now, stopTime -1 marks no ramp-down, and stopValue becomes 0.5.
                    if (z) {
                        autoScroller.needsReset = false;
                        ramp.getClass();
                        long jCurrentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        ramp.startTime = jCurrentAnimationTimeMillis;
                        ramp.stopTime = -1L;
                        ramp.deltaTime = jCurrentAnimationTimeMillis;
                        ramp.stopValue = 0.5f;
                    }
                    // The scroll continues until the ramp-down window after stopTime ends or
                    // `shouldAnimate` turns false; then `animating` is cleared and the runnable is
                    // not reposted.
                    if ((ramp.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= ramp.stopTime + ramp.rampDownDuration) && autoScroller.shouldAnimate()) {
                        boolean z2 = autoScroller.needsCancel;
                        View view = autoScroller.target;
                        if (z2) {
                            autoScroller.needsCancel = false;
                            long jUptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is `MotionEvent.ACTION_CANCEL`, sent once so the view drops
                            // the touch it is tracking before scrolling begins.
                            MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(motionEventObtain);
                            motionEventObtain.recycle();
                        }
                        long j = ramp.deltaTime;
                        // A deltaTime of 0 means the ramp was never started, so no elapsed time
                        // can be measured.
                        if (j == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long jCurrentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float f = ramp.valueAt(jCurrentAnimationTimeMillis2);
                        long elapsed = jCurrentAnimationTimeMillis2 - j;
                        ramp.deltaTime = jCurrentAnimationTimeMillis2;
                        // The scale 4f − 4f² peaks at 1 when f is 0.5. With 16 ms elapsed and
                        // targetVelocityY 2, that gives (int)(16 × 1 × 2) = 32 px; casting to int
                        // truncates toward zero.
                        int i = (int) (elapsed * (f * 4.0f + -4.0f * f * f) * ramp.targetVelocityY);
                        autoScroller.listView.scrollListBy(i);
                        // Reposts itself for the next animation frame, which keeps the loop going.
                        view.postOnAnimation(this);
                    } else {
                        autoScroller.animating = false;
                    }
                }
                return;
            case 2:
                OverlayService service = (OverlayService) this.target;
                Regex pattern = OverlayService.TEXT_PATTERN;
                service.getClass();
                // Heartbeat: report the current live record with a status of 0 (idle), 1 (streaming) or 2 (stale/disconnected).
                if (SessionSettings.pendingSync) {
                    String roomId = SessionHelper.token;
                    if (roomId != null) {
                        AtomicBoolean running = LiveRuntime.running;
                        long recordId = LiveRuntime.recordId;
                        if (recordId <= 0L) {
                            AppLog.logInfo("OverlayService", "\u5fc3\u8df3\u8df3\u8fc7\uff1aLiveRuntime.recordId=0\uff08\u672c\u5730\u5df2\u65e0\u5f53\u524d\u573a\u6b21\uff09");
                        } else {
                            BackendRoom room = SessionHelper.room;
                            long liveStartedAt;
                            Long startedAtValue;
                            // The start time is sent only when both a room and
                            // `LiveRuntime.startedAt` exist; otherwise 0 is sent.
                            if (room != null && (startedAtValue = LiveRuntime.startedAt) != null) {
                                liveStartedAt = startedAtValue;
                            } else {
                                liveStartedAt = 0L;
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            // The last activity is the later of the last event and the last ping;
                            // the staleness reference prefers the last event, then the connect
                            // time.
                            long lastActivity = Math.max(service.lastEventAt, service.lastPingAt);
                            long reference;
                            if (service.lastEventAt > 0L) {
                                reference = service.lastEventAt;
                            } else if (service.connectedAt > 0L) {
                                reference = service.connectedAt;
                            } else {
                                reference = 0L;
                            }
                            boolean streaming = service.streaming;
                            // Stale only while streaming and with a reference more than 180 s old.
                            boolean stale = streaming && reference > 0L && currentTimeMillis - reference > 180000L;
                            int status;
                            // With no socket the status is 2. With a socket but no activity yet it
                            // is 0. Otherwise stale, or no activity for over 90 s, gives 2. An
                            // open socket with streaming and an event 30 s ago gives 1; the same
                            // with the event 200 s ago gives 2.
                            if (service.liveSocket != null) {
                                if (lastActivity != 0L) {
                                    if (stale || currentTimeMillis - lastActivity > 90000L) {
                                        status = 2;
                                    } else if (streaming) {
                                        status = 1;
                                    } else {
                                        status = 0;
                                    }
                                } else {
                                    status = 0;
                                }
                            } else {
                                status = 2;
                            }
                            // The report is launched on the service scope without waiting, so
                            // `run` carries on at once.
                            BuildersKt.launch(service.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new HeartbeatReport(roomId, recordId, status, lastActivity, liveStartedAt, service).invoke(cont));
                        }
                    }
                }
                OverlayService overlayService = (OverlayService) this.target;
                overlayService.getClass();
                // The stall check is skipped while the service is backlogged or stopping.
                if (SessionSettings.pendingSync && !overlayService.backlogged && !overlayService.stopping) {
                    // While a player exists the timestamp is refreshed on every tick, so the stall
                    // timer runs only when `audioPlaying` is set without a player.
                    if (overlayService.audioPlayer != null) {
                        overlayService.lastElapsed = SystemClock.elapsedRealtime();
                    } else if (overlayService.audioPlaying) {
                        long jElapsedRealtime = SystemClock.elapsedRealtime();
                        long j2 = overlayService.lastElapsed;
                        // The first such tick arms the timer. Because ticks come every 30 s, a
                        // stall is acted on between 90 and 120 s after it begins.
                        if (j2 == 0) {
                            overlayService.lastElapsed = jElapsedRealtime;
                        } else if (jElapsedRealtime - j2 >= 90000) {
                            // Playback made no progress for too long: rebuild the player.
                            long idleMs = jElapsedRealtime - j2;
                            AppLog.logWarn("OverlayService", "\u64ad\u653e\u505c\u6ede " + (idleMs / 1000) + "s \u65e0\u4efb\u4f55\u63a8\u8fdb\uff08\u961f\u5217=" + overlayService.audioQueue.size() + " prepared=" + overlayService.canResume + "\uff09\uff0c\u5f3a\u5236\u91cd\u5efa\u64ad\u653e\u5668");
                            DiagLogger diagLogger = DiagLogger.INSTANCE;
                            String message = "\u64ad\u653e\u505c\u6ede " + idleMs + "ms \u672a\u63a8\u8fdb\uff0c\u5f3a\u5236\u91cd\u5efa\uff08\u961f\u5217=" + overlayService.audioQueue.size() + " prepared=" + overlayService.canResume + "\uff09";
                            Pair[] pairs = new Pair[4];
                            pairs[0] = new Pair("kind", "audio.stall");
                            pairs[1] = new Pair("idleMs", Long.valueOf(idleMs));
                            pairs[2] = new Pair("queue", Integer.valueOf(overlayService.audioQueue.size()));
                            pairs[3] = new Pair("prepared", Boolean.valueOf(overlayService.canResume));
                            DiagLogger.logKeypoint("Audio", message, true, 0L, MapsKt.mapOf(pairs));
                            // Resetting the flag and timestamp before the rebuild makes the next
                            // stall be measured from scratch.
                            overlayService.audioPlaying = false;
                            overlayService.lastElapsed = 0L;
                            overlayService.releaseMediaPlayer();
                            overlayService.playNextFromQueue();
                        }
                    } else {
                        // Not playing, so the stall timer is disarmed.
                        overlayService.lastElapsed = 0L;
                    }
                }
                OverlayService overlayService2 = (OverlayService) this.target;
                // Reposted every 30 s only while `cloudClient` is set; once it is null the cycle
                // ends after this run.
                if (overlayService2.cloudClient != null) {
                    overlayService2.mainHandler.postDelayed(this, 30000L);
                }
                return;
            case 3:
                ((FragmentManager) this.target).executePendingTransactions();
                return;
            case 4:
                ScheduledTaskAccess.resolveHover(this.target);
                return;
            case 5:
                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.target;
                ScheduledTaskAccess.showSoftInputIfNecessary(searchAutoComplete);
                return;
            case 6:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            default:
                Object executor = (TaskRunner.RealBackend) this.target;
                return;
        }
    }
}
