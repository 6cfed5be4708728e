/*
 * One Runnable serves many delayed callbacks of OverlayService, chosen by the step code; all the
 * state it reads and writes lives in fields of the service. Several steps post further steps on
 * service.mainHandler, forming loops. Step 4 is followed by step 5. The recovery watch alternates
 * between 7 and 10 until a deadline and up to three rebuilds. The reconnect loop alternates
 * between 11 and 12 with growing delays, up to five attempts. The default step handles a restored
 * network and can start the recovery watch itself.
 */
package app.overlay.live;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.autoend.AppLog;
import app.autoend.DiagLogger;
import app.autoend.SessionSettings;
import app.util.ErrorReporter;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

/**
 * OverlayService 的各类延时/回调任务，按 step 分派执行。
 */
public final class OverlayStateTask implements Runnable {

    public final int step;
    public final OverlayService service;

    public OverlayStateTask(OverlayService service, int step) {
        this.step = step;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.step) {
            // Runs after playback ends. The player reference is always dropped, but the next
            // queued item starts only while pendingSync holds and the service is not backlogged.
            case 0: {
                OverlayService service = this.service;
                service.audioPlayer = null;
                if (SessionSettings.pendingSync && !service.backlogged) {
                    service.audioPlaying = false;
                    service.lastElapsed = SystemClock.elapsedRealtime();
                    service.playNextFromQueue();
                }
                break;
            }
            case 1: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    // The flag is evaluated before the retry button is refreshed. The warning and
                    // toast fire only when pendingSync holds and computeStatusColor returns
                    // -41129; the button is refreshed either way.
                    boolean stillDisconnected = SessionSettings.pendingSync && service.computeStatusColor() == -41129;
                    OverlayService.updateRetryButton(view);
                    if (stillDisconnected) {
                        AppLog.logWarn("OverlayService", "重连弹幕 20 秒后仍为断开状态");
                        ActivityRef activity = service.activity;
                        if (activity != null) {
                            ((MainActivity) activity).showShortToast("重连弹幕失败，请到「直播地址设置 → 重置采集」再试");
                        }
                    }
                }
                break;
            }
            case 2: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    // A failure while refreshing is swallowed, so it cannot break the handler loop
                    // that runs these tasks.
                    try {
                        service.bindStatusText(view);
                    } catch (Throwable ignored) {
                        // refresh failures are ignored
                    }
                }
                break;
            }
            case 3: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    service.renderDanmu(view);
                }
                break;
            }
            case 4: {
                OverlayService service = this.service;
                // Restarts the collector job, then schedules step 5 after 800 ms to log how the
                // rebuild went.
                service.startCollectorJob();
                service.mainHandler.postDelayed(new OverlayStateTask(service, 5), 800L);
                break;
            }
            case 5: {
                OverlayService service = this.service;
                // Reports -1 when no capture time was recorded. For example, lastCaptureTime 1000
                // and a current time of 4500 log elapsedMs=3500.
                long elapsedMs = service.lastCaptureTime > 0L ? System.currentTimeMillis() - service.lastCaptureTime : -1L;
                String state = service.debugState();
                AppLog.logWarn("OverlayService", "[rebuild] done elapsedMs=" + elapsedMs + " " + state + " url=" + AppLog.sanitizeUrl(service.currentUrl));
                break;
            }
            case 6: {
                OverlayService service = this.service;
                try {
                    // The dialog is built on the service context rather than an activity. Its
                    // window type is set before show, and any failure in building or showing it is
                    // logged instead of thrown.
                    Dialog dialog = new AlertDialog.Builder(service,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                            .setTitle("视频号登录已失效")
                            .setMessage("视频号登录已失效，弹幕已停止。点「去重新扫码」恢复。")
                            .setPositiveButton("去重新扫码", new DialogClickListener(service, 0))
                            .setNegativeButton("稍后", null).create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setType(2038);
                    }
                    dialog.show();
                } catch (Throwable e) {
                    ErrorReporter.logError("登录失效弹窗失败: ", e.getMessage(), "OverlayService");
                }
                break;
            }
            case 7: {
                OverlayService service = this.service;
                // This is the recovery watch, and it runs only while audioEnabled holds. Each pass
                // restarts the collector. Before the deadline it checks again in 3 s. After the
                // deadline it either gives up at graceCount 3, or raises graceCount, extends the
                // deadline by 30 s and schedules step 10 after 10 s. Step 10 then returns here.
                if (service.audioEnabled) {
                    if (SessionSettings.pendingSync && service.webViewHolder != null) {
                        service.startCollectorJob();
                        long now = System.currentTimeMillis();
                        long deadline = service.recoveryDeadline;
                        Handler handler = service.mainHandler;
                        if (now < deadline) {
                            handler.postDelayed(new OverlayStateTask(service, 7), 3000L);
                        } else {
                            int graceCount = service.graceCount;
                            // Starting from graceCount 1, as the default step sets it, each
                            // expired window raises the count to 2 and then 3. The third expiry
                            // gives up, so a restore allows three rebuilds in total.
                            if (graceCount >= 3) {
                                AppLog.logOverlayError("[recovery] 连续 3 次重建仍未连上 " + service.debugState());
                                service.logGraceExit("expired");
                                ActivityRef activity = service.activity;
                                if (activity != null) {
                                    ((MainActivity) activity).showShortToast("重连弹幕失败，请到「直播地址设置 → 重置采集」再试");
                                }
                            } else {
                                int attempt = service.graceCount = graceCount + 1;
                                service.recoveryDeadline = now + 30000L;
                                AppLog.logWarn("OverlayService", "[recovery] 第 " + attempt + "/3 次重建（上次 " + service.debugState() + "）");
                                handler.postDelayed(new OverlayStateTask(service, 10), 10000L);
                            }
                        }
                    } else {
                        // When pendingSync is off or there is no webViewHolder, nothing is
                        // reposted, and the recovery loop ends here.
                        service.logGraceExit("not-live");
                    }
                }
                break;
            }
            case 8: {
                OverlayService service = this.service;
                try {
                    View view = service.overlayView;
                    if (view != null) {
                        // Turns the status line into a clickable retry entry; the whole update is
                        // guarded, so a missing or detached view is ignored.
                        TextView statusText = (TextView) view.findViewById(2131230974);
                        if (statusText != null) {
                            statusText.setText("弹幕连接异常，点这里重试");
                            statusText.setTextColor(-2542549);
                            statusText.setClickable(true);
                            statusText.setOnClickListener(new OverlayClickListener(service, 0));
                        }
                    }
                    ActivityRef activity = service.activity;
                    if (activity != null) {
                        ((MainActivity) activity).showShortToast("弹幕连接异常，可到「直播地址设置 → 重置采集」手动重试");
                    }
                } catch (Throwable ignored) {
                    // UI update failures are ignored
                }
                break;
            }
            case 9: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    try {
                        service.bindStatusText(view);
                    } catch (Throwable ignored) {
                        // refresh failures are ignored
                    }
                }
                break;
            }
            case 10: {
                OverlayService service = this.service;
                if (service.audioEnabled) {
                    // Replays the pending URL when one exists, otherwise performs a manual reset.
                    // In both cases it resumes the watch in step 7 after 3 s. If audioEnabled is
                    // false, nothing is posted and the loop stops.
                    String url = OverlayService.pendingUrl();
                    if (!StringsKt.isBlank(url)) {
                        service.playUrl(url);
                    } else {
                        service.manualReset("恢复重试");
                    }
                    service.mainHandler.postDelayed(new OverlayStateTask(service, 7), 3000L);
                }
                break;
            }
            case 11: {
                OverlayService service = this.service;
                // The reconnect loop runs only while reconnecting holds. It restarts the collector
                // and checks the outcome in step 12 after 800 ms.
                if (service.reconnecting) {
                    if (SessionSettings.pendingSync && service.webViewHolder != null) {
                        service.startCollectorJob();
                        service.mainHandler.postDelayed(new OverlayStateTask(service, 12), 800L);
                    } else {
                        service.logReconnectStop("not-live");
                    }
                }
                break;
            }
            case 12: {
                OverlayService service = this.service;
                if (service.reconnecting) {
                    int openCount = service.openCount;
                    // A positive openCount means the page reconnected by itself, so the loop stops
                    // without counting another attempt.
                    if (openCount > 0) {
                        AppLog.logInfo("OverlayService", "[wsreconnect] 页面已自行重连 open=" + openCount + "，不再重挂 " + service.debugState());
                        service.logReconnectStop("reconnected-self");
                    } else {
                        // frameRate serves as the reconnect attempt counter here. After 5 attempts
                        // the loop gives up and stamps lastPollSeq one minute ahead of the current
                        // time.
                        int attempts = service.frameRate;
                        if (attempts >= 5) {
                            AppLog.logOverlayError("[wsreconnect] 连续 5 次重挂仍未连上 " + service.debugState());
                            service.logReconnectStop("gave-up");
                            service.lastPollSeq = System.currentTimeMillis() + 60000L;
                            ActivityRef activity = service.activity;
                            if (activity != null) {
                                ((MainActivity) activity).showShortToast("重连弹幕失败，请到「直播地址设置 → 重置采集」再试");
                            }
                        } else {
                            AppLog.logWarn("OverlayService", "[wsreconnect] 第 " + (service.frameRate = attempts + 1) + "/5 次重挂 " + service.debugState());
                            service.logReconnect("ws-reconnect");
                            // exponential backoff, capped at 10s
                            long backoff = 1000L << RangesKt.coerceIn(service.frameRate - 1, 0, 4);
                            long delay = backoff > 0L && backoff <= 10000L ? backoff : 10000L;
                            service.mainHandler.postDelayed(new OverlayStateTask(service, 11), delay);
                        }
                    }
                }
                break;
            }
            case 13: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    // Unlike steps 2 and 9, an exception from bindStatusText is not caught here or
                    // in step 14.
                    service.bindStatusText(view);
                }
                break;
            }
            case 14: {
                OverlayService service = this.service;
                View view = service.overlayView;
                if (view != null) {
                    service.bindStatusText(view);
                }
                break;
            }
            case 15: {
                OverlayService service = this.service;
                // Arms networkLostArmed, so that the default step rebuilds on the next restore
                // even if the status color then looks normal.
                if (SessionSettings.pendingSync) {
                    service.networkLostArmed = true;
                    AppLog.logWarn("OverlayService", "网络丢失（onLost）→ 立即刷新采集灯/入口");
                    View view = service.overlayView;
                    if (view != null) {
                        try {
                            service.bindStatusText(view);
                        } catch (Throwable ignored) {
                            // refresh failures are ignored
                        }
                    }
                }
                break;
            }
            default: {
                OverlayService service = this.service;
                // Handles a restored network. Rebuilds are throttled to one per 5 s through
                // lastNetRebuildAt. That early return leaves networkLostArmed untouched, while
                // every other path clears it.
                if (SessionSettings.pendingSync && service.webViewHolder != null) {
                    long now = System.currentTimeMillis();
                    if (now - service.lastNetRebuildAt < 5000L) {
                        return;
                    }
                    long lastFrameTime = service.lastFrameTime;
                    long lastFrameAgeMs = service.lastFrameAgeMs;
                    // A negative lastFrameAgeMs is ignored. For example, now 100000, lastFrameTime
                    // 90000 and age 3000 give latestFrame 97000. That is 3000 ms ago, within 5000
                    // ms, so nothing is rebuilt.
                    long latestFrame = Math.max(lastFrameTime, lastFrameAgeMs >= 0L ? now - lastFrameAgeMs : 0L);
                    long lastCaptureTime = service.lastCaptureTime;
                    // A capture that started less than 45 s ago counts as a fresh rebuild, and
                    // suppresses another one.
                    boolean inGracePeriod = lastCaptureTime > 0L && now - lastCaptureTime < 45000L;
                    long sinceFrame;
                    String message;
                    if (latestFrame > 0L && (sinceFrame = now - latestFrame) <= 5000L) {
                        message = "[net] 恢复但帧仍在流动（" + sinceFrame
                                + "ms 前），不重建";
                    } else {
                        if (!inGracePeriod) {
                            // The armed flag is consumed here. Without it, a rebuild happens only
                            // when computeStatusColor returns -41129.
                            boolean armed = service.networkLostArmed;
                            service.networkLostArmed = false;
                            if (!armed && service.computeStatusColor() != -41129) {
                                AppLog.logInfo("OverlayService", "[net] 恢复：采集灯正常，不打断当前采集");
                                return;
                            }
                            // The time is stamped before rebuilding, so a second restore within 5
                            // s hits the throttle above.
                            service.lastNetRebuildAt = now;
                            AppLog.logWarn("OverlayService", "[net] 恢复 → 主动重建采集（armed=" + armed + "）");
                            DiagLogger.logKeypoint("Capture", "网络恢复 → 主动重建采集", true, 0L, null);
                            String url = OverlayService.pendingUrl();
                            if (!StringsKt.isBlank(url)) {
                                service.playUrl(url);
                            } else {
                                service.manualReset("网络恢复");
                            }
                            // Starts the recovery watch as attempt 1 of 3, with a 30 s deadline.
                            // The first watch pass runs after 3 s and a status refresh after 2 s.
                            service.audioEnabled = true;
                            service.graceCount = 1;
                            service.recoveryDeadline = System.currentTimeMillis() + 30000L;
                            AppLog.logWarn("OverlayService", "[recovery] watch start reason=network-restored 第 1/3 次，观察 30s");
                            service.mainHandler.postDelayed(new OverlayStateTask(service, 7), 3000L);
                            service.mainHandler.postDelayed(new OverlayStateTask(service, 2), 2000L);
                            return;
                        }
                        message = "[net] 恢复时采集页刚重建过（宽限期内），不重复重建";
                    }
                    AppLog.logInfo("OverlayService", message);
                }
                service.networkLostArmed = false;
                break;
            }
        }
    }
}
