/*
 * Receives events from scripts in a WebView through the single JavaScript-callable onEvent, parses
 * each payload as a JSON object and routes it by kind to the shared OverlayService. Most branches
 * write service fields directly on the calling bridge thread, such as the notice code, nav state,
 * capture fault, socket count and log-rate counters. They then post follow-up work to the
 * service's main handler: refreshes, toasts, danmu display, debug handling and socket-close
 * handling, so that work runs after the field writes. Unknown kinds are ignored. Any exception is
 * caught, so nothing propagates back to the script.
 */
package app.overlay.live;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.autoend.AppLog;
import app.autoend.DeferredAction;
import app.autoend.DiagLogger;
import app.overlay.task.TaskRunnable;
import app.ui.ActionRunnable;

import com.alvavan.app.overlay.OverlayService;

import kotlin.ResultKt;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;

/**
 * WebView 与 OverlayService 之间的 JS 桥：`@JavascriptInterface` onEvent 按 kind 把注入脚本上报的事件分发到 service。
 */
public final class OverlayEventBridge {
    /**
     * The one service every event is routed to; the same instance is also handed to each runnable
     * posted below.
     */
    public final OverlayService service;

    public OverlayEventBridge(OverlayService service) {
        this.service = service;
    }

    @JavascriptInterface
    public final void onEvent(String kind, String payload) {
        try {
            JSONObject object = new JSONObject(payload);
            OverlayService service = this.service;
            switch (kind) {
                // Only logs the raw payload; no service state changes for this kind.
                case "envCheck":
                    AppLog.logInfo("OverlayService", "JS\u73af\u5883\u63a2\u6d4b ".concat(payload));
                    return;
                // Stores the trimmed code as the current notice, maps it to a capture fault, logs
                // both, may start login handling, and finally posts a refresh followed by a toast.
                case "notice": {
                    String code = StringsKt.trim((CharSequence) object.optString("code")).toString();
                    String text = StringsKt.trim((CharSequence) object.optString("text")).toString();
                    service.noticeCode = code;
                    // wechat_login also forces navState to "login" before the fault mapping, so
                    // the keypoint log further down reports nav=login for it.
                    if ("wechat_login".equals(code)) {
                        service.navState = "login";
                    }
                    if ("wechat_login".equals(code)) {
                        OverlayService.onLoginRequired(service);
                    }
                    // 提示码 → 采集故障标识
                    String fault;
                    switch (code) {
                        case "wechat_no_entry":
                            fault = "no-entry";
                            break;
                        case "wechat_login":
                            fault = "";
                            break;
                        case "wechat_qr_expired":
                            fault = "qr-expired";
                            break;
                        case "wechat_no_container":
                            fault = "no-container";
                            break;
                        case "wechat_silent":
                            fault = "timeout";
                            break;
                        case "wechat_nav_failed":
                            fault = "nav-failed";
                            break;
                        // Any other code takes its fault from StringsKt.removePrefix(code, "wechat_"). An empty
                        // result is stored as "".
                        default:
                            fault = StringsKt.removePrefix(code, "wechat_");
                            // A code of exactly "wechat_" or an empty code reduces to an empty
                            // string here, and both paths then store an empty fault, the same as
                            // wechat_login. For example, "wechat_rate_limited" becomes
                            // "rate_limited", and a code without the prefix such as "oops" is
                            // stored unchanged.
                            if (fault.length() != 0) {
                                break;
                            }
                            fault = "";
                            break;
                    }
                    // The fault is written before logging so the keypoint line below shows the new
                    // value rather than the previous one.
                    service.captureFault = fault;
                    AppLog.logWarn("OverlayService", "\u91c7\u96c6\u63d0\u793a[" + code + "] " + text);
                    DiagLogger.logKeypoint("WxCapture",
                            "\u63d0\u793a[" + code + "] " + text + " | nav=" + service.navState + " fault="
                            + service.captureFault + " | " + service.navDetail, true, 3000L, null);
                    // Both a login request and an expired QR code go through handleLoginPrompt,
                    // while only wechat_login also called onLoginRequired above.
                    if ("wechat_login".equals(code) || "wechat_qr_expired".equals(code)) {
                        service.handleLoginPrompt();
                    }
                    // Login and expired-QR codes get fixed messages. Any other code shows the
                    // script's text, or a fixed prefix joined to the code when that text is empty.
                    // For example, "wechat_silent" with empty text shows the prefix followed by
                    // "wechat_silent".
                    String toast = "wechat_login".equals(code)
                            ? "\u8bf7\u7528\u5fae\u4fe1\u626b\u7801\u767b\u5f55\u89c6\u9891\u53f7\u52a9\u624b"
                            : "wechat_qr_expired".equals(code)
                            ? "\u4e8c\u7ef4\u7801\u5df2\u5931\u6548\uff0c\u8bf7\u5230\u300c\u89c6\u9891\u53f7\u91c7\u96c6\u300d\u9875\u70b9\u300c\u5237\u65b0\u4e8c\u7ef4\u7801\u300d\u91cd\u626b"
                            : text.length() == 0 ? "\u5f39\u5e55\u91c7\u96c6\u5f02\u5e38\uff1a".concat(code) : text;
                    // Both runnables go to the same main handler, so RefreshTask runs before
                    // the toast action.
                    OverlayService.getMainHandler(service).post(new RefreshTask(this, service, 1));
                    OverlayService.getMainHandler(service).post(new ActionRunnable(this, service, toast, 2));
                    return;
                }
                case "page": {
                    // Logs where the page landed, with the URL cut to 200 characters. Only a
                    // non-empty trimmed title schedules OverlayStateTask on the overlay view, and
                    // only while that view exists.
                    String title = StringsKt.trim((CharSequence) object.optString("title")).toString();
                    String url = StringsKt.take(object.optString("url"), 200);
                    String stage = object.optString("stage");
                    AppLog.logDebug("WxCapture",
                            "page\u843d\u5730 stage=" + stage + " url=" + url + " title=" + title + " platform="
                            + object.optString("platform"));
                    DiagLogger.logKeypoint("WxPage", "\u843d\u5730 stage=" + stage + " url=" + url + " title=" + title,
                            true, 3000L, null);
                    if (title.length() > 0) {
                        View view = service.view;
                        if (view != null) {
                            view.post(new OverlayStateTask(service, 13));
                            return;
                        }
                    }
                    return;
                }
                case "danmu": {
                    // Normalizes one captured comment, records it on the service and posts its
                    // display to the main handler. When content is empty, only the viewer count is
                    // used.
                    String content = StringsKt.trim((CharSequence) object.optString("content")).toString();
                    String name = StringsKt.trim((CharSequence) object.optString("name")).toString();
                    String type = StringsKt.trim((CharSequence) object.optString("type", "message")).toString();
                    // The type falls back to "message" both when the key is missing and when it is
                    // present but blank after trimming.
                    if (type.length() == 0) {
                        type = "message";
                    }
                    long userId = object.optLong("userId", 0L);
                    String msgId = StringsKt.trim((CharSequence) object.optString("msgId")).toString();
                    // The message id is treated as absent (null) when it is empty, the literal
                    // "null" in any letter case, or "0". This way recordDanmu and DeferredAction
                    // get null instead of a placeholder.
                    if (msgId.length() <= 0 || StringsKt.equals(msgId, "null", true) || "0".equals(msgId)) {
                        msgId = null;
                    }
                    int viewerCount = object.optInt("viewerCount", 0);
                    // A viewer count of 0 or less, including a missing key, is not passed to
                    // trackOversea.
                    if (viewerCount > 0) {
                        OverlayService.trackOversea(service, viewerCount);
                    }
                    if (content.length() > 0) {
                        service.recordDanmu(name, content, type, msgId, userId);
                        OverlayService.syncWxLikeCountFromCapture(service);
                        // service.bitrate is used here as the running count of recorded danmu.
                        // With the rule below, counts 1 to 20 are logged, 21 to 39 are not, then
                        // 40, 60 and so on.
                        int count = service.bitrate + 1;
                        service.bitrate = count;
                        // 前 20 条逐条记录，之后每 20 条记一次
                        if (count <= 20 || count % 20 == 0) {
                            AppLog.logInfo("OverlayService",
                                    "\u5f39\u5e55#" + count + " [" + type + " uid=" + userId + " msgId=" + msgId + "] "
                                    + name + ": " + StringsKt.take(content, 60));
                        }
                        // Display happens on the main thread with the same normalized name,
                        // content, type and id that were just recorded.
                        OverlayService.getMainHandler(service)
                                .post(new DeferredAction(service, name, content, type, msgId, 1));
                    }
                    return;
                }
                // 自诊断：JS 锚点、页面状态与 WS 连接快照
                case "debug": {
                    // wsMain is the script's WebSocket snapshot. When present, it is applied to
                    // the service first, and a failure there is caught so the rest of the debug
                    // handling still runs.
                    JSONObject wsMain = object.optJSONObject("wsMain");
                    if (wsMain != null) {
                        try {
                            OverlayService.applyWsSnapshot(service, wsMain);
                        } catch (Throwable e) {
                            ResultKt.createFailure(e);
                        }
                    }
                    int openSockets;
                    // -1 means unknown: there is no snapshot or no openSockets key. The checks
                    // below skip both the 0→N log and the stored-count update for it.
                    if (wsMain != null) {
                        openSockets = wsMain.optInt("openSockets", -1);
                    } else {
                        openSockets = -1;
                    }
                    // 0→N：首次连上时记录开播后耗时与连接信息
                    if (openSockets > 0 && OverlayService.getWsOpenSockets(service) <= 0) {
                        // The seconds from going live to the first connection are stored only
                        // once. bwsLastOpenMs stays negative until it is set, and it is set only
                        // if wsFreshAtMs holds a positive timestamp. For example, fresh at t and
                        // open at t + 12500 ms stores 12, which is logged as "12s".
                        if (service.bwsLastOpenMs < 0L && service.wsFreshAtMs > 0L) {
                            OverlayService.setBwsLastOpenMs(service,
                                    (System.currentTimeMillis() - service.wsFreshAtMs) / 1000);
                        }
                        long firstOpen = service.bwsLastOpenMs;
                        String sinceLive = firstOpen >= 0L ? firstOpen + "s" : "?";
                        String pageUrl = StringsKt.take(OverlayService.getPageUrl(service), 160);
                        String lastOpenUrl = wsMain != null ? wsMain.optString("lastOpenUrl") : null;
                        String wsUrl = StringsKt.take(lastOpenUrl == null ? "" : lastOpenUrl, 200);
                        String proto = wsMain != null ? wsMain.optString("wsProto") : null;
                        if (proto == null) {
                            proto = "";
                        }
                        String hookedState = wsMain != null ? wsMain.optString("hookedState") : null;
                        AppLog.logInfo("OverlayService",
                                "WS 0\u2192" + openSockets + " \u5df2\u8fde\u4e0a \u5f00\u64ad\u540e" + sinceLive
                                + " pageUrl=" + pageUrl + " wsUrl=" + wsUrl + " proto=" + proto + " hookedAt="
                                + (hookedState == null ? "" : hookedState) + " fresh=" + service.freshLaunch);
                    }
                    // Any known count of 0 or more replaces the stored count, only after the 0→N
                    // check above has read the old value. A pending post-rebuild check is cleared
                    // by the first such observation and logged once.
                    if (openSockets >= 0) {
                        if (OverlayService.isRebuildCheckPending(service)) {
                            OverlayService.clearRebuildCheck(service);
                            String lastOpenUrl = wsMain != null ? wsMain.optString("lastOpenUrl") : null;
                            AppLog.logInfo("OverlayService",
                                    "\u6e05\u7f13\u5b58\u91cd\u5efa\u540e\u7684\u9996\u4e2a\u89c2\u6d4b\uff1asocketsAfter="
                                    + openSockets + " url=" + StringsKt.take(lastOpenUrl == null ? "" : lastOpenUrl, 120));
                        }
                        OverlayService.setWsOpenSockets(service, openSockets);
                    }
                    // The following values only feed one diagnostic line. Values taken from wsMain
                    // are boxed so that they print as "null" when the snapshot is missing.
                    String containerHit = object.optString("containerHit");
                    boolean fallback = object.optBoolean("fallback");
                    int items = object.optInt("itemCount");
                    int suppressed = object.optInt("domSuppressed");
                    Integer sockets = wsMain != null ? Integer.valueOf(wsMain.optInt("sockets")) : null;
                    Integer frames = wsMain != null ? Integer.valueOf(wsMain.optInt("frames")) : null;
                    Long wsBytes = wsMain != null ? Long.valueOf(wsMain.optLong("bytes")) : null;
                    Integer decodeOk = wsMain != null ? Integer.valueOf(wsMain.optInt("decodeOk")) : null;
                    Integer decodeFail = wsMain != null ? Integer.valueOf(wsMain.optInt("decodeFail")) : null;
                    Boolean active = wsMain != null ? Boolean.valueOf(wsMain.optBoolean("active")) : null;
                    Boolean hooked = wsMain != null ? Boolean.valueOf(wsMain.optBoolean("hooked")) : null;
                    String hookedAt = wsMain != null ? wsMain.optString("hookedState") : null;
                    JSONObject byType = wsMain != null ? wsMain.optJSONObject("byType") : null;
                    JSONObject userIdSrc = object.optJSONObject("userIdSrc");
                    int viewerCount = object.optInt("viewerCount");
                    int baseVer = object.optInt("baseVersion");
                    boolean fresh = service.freshLaunch;
                    String clearAgo;
                    // For example, a clear 90500 ms ago prints "90sAgo"; a timestamp of zero or
                    // less prints "never".
                    if (service.bwsClearAtMs > 0L) {
                        clearAgo = (System.currentTimeMillis() - service.bwsClearAtMs) / 1000 + "sAgo";
                    } else {
                        clearAgo = "never";
                    }
                    int clearCount = service.bwsClearCount;
                    String wsLastError = wsMain != null ? wsMain.optString("lastError") : null;
                    int jar = OverlayService.cookieCount(service.mainCookieJar);
                    String wsLoaded = OverlayService.wsKeepaliveInfo(service);
                    long firstOpen = service.bwsLastOpenMs;
                    // Unlike the "?" used in the 0→N log, an unset first-connect time prints
                    // "none" here.
                    String firstConnect = firstOpen >= 0L ? firstOpen + "s" : "none";
                    String wsProto = wsMain != null ? wsMain.optString("wsProto") : null;
                    if (wsProto == null) {
                        wsProto = "";
                    }
                    JSONArray hostsArray;
                    String hostsText;
                    String openHosts;
                    if (wsMain != null && (hostsArray = wsMain.optJSONArray("openHosts")) != null
                            && (hostsText = hostsArray.toString()) != null) {
                        openHosts = StringsKt.take(hostsText, 200);
                    } else {
                        openHosts = null;
                    }
                    if (openHosts == null) {
                        openHosts = "";
                    }
                    String lastOpenUrl = wsMain != null ? wsMain.optString("lastOpenUrl") : null;
                    String openUrl = StringsKt.take(lastOpenUrl == null ? "" : lastOpenUrl, 160);
                    // samples prints as "null" when lastSamples is absent, whereas openHosts falls
                    // back to an empty string.
                    String samples = null;
                    JSONArray lastSamples = object.optJSONArray("lastSamples");
                    if (lastSamples != null) {
                        String samplesText = lastSamples.toString();
                        if (samplesText != null) {
                            samples = StringsKt.take(samplesText, 200);
                        }
                    }
                    AppLog.logInfo("OverlayService",
                            "JS\u81ea\u8bca\u65ad containerHit=" + containerHit + " fallback=" + fallback + " items="
                            + items + " suppressed=" + suppressed + " | ws[sockets=" + sockets + " frames=" + frames
                            + " bytes=" + wsBytes + " decodeOk=" + decodeOk + " decodeFail=" + decodeFail
                            + " active=" + active + " hooked=" + hooked + " at=" + hookedAt + " byType=" + byType
                            + " uidSrc=" + userIdSrc + " viewers=" + viewerCount + " baseVer=" + baseVer
                            + " fresh=" + fresh + " lastClear=" + clearAgo + " clears=" + clearCount
                            + " lastError=" + wsLastError + "] | cookies=" + jar + " wsLoaded=" + wsLoaded
                            + " firstConnect=" + firstConnect + " wsProto=" + wsProto + " openHosts=" + openHosts
                            + " openUrl=" + openUrl + " samples=" + samples);
                    // Hands the parsed object to TaskRunnable on the main thread before the nav
                    // fields below are synced on this thread.
                    OverlayService.getMainHandler(service).post(new TaskRunnable(service, 5, object));
                    // 导航状态：同步 nav/fault 与导航明细
                    try {
                        String navState = StringsKt.trim((CharSequence) object.optString("navState")).toString();
                        // A blank navState leaves the nav state, notice code and fault unchanged.
                        // Any non-blank state other than "login" clears the notice code.
                        if (navState.length() > 0) {
                            service.navState = navState;
                            if (!"login".equals(navState)) {
                                service.noticeCode = "";
                            }
                            // States that are neither capturing nor in-room, and are neither
                            // "no-container" nor ending in "failed", keep the
                            // previous fault.
                            if (!"capturing".equals(navState) && !"in-room".equals(navState)) {
                                // For example, "capturing" clears the fault, "no-container" sets
                                // it directly, and "search-failed" sets nav-failed because the
                                // match on the "failed" suffix is case-sensitive.
                                if ("no-container".equals(navState)) {
                                    service.captureFault = "no-container";
                                } else if (StringsKt.endsWith(navState, "failed", false)) {
                                    service.captureFault = "nav-failed";
                                }
                            } else {
                                service.captureFault = "";
                            }
                        }
                        String navDetail = StringsKt.trim((CharSequence) object.optString("navDetail")).toString();
                        // A blank detail keeps the previous one. A non-blank detail is capped at
                        // 1200 characters and logged with the nav state and fault just set.
                        if (navDetail.length() > 0) {
                            OverlayService.setNavDetail(service, StringsKt.take(navDetail, 1200));
                            AppLog.logInfo("WxNav",
                                    "nav=" + service.navState + " fault=" + service.captureFault + " | "
                                    + service.navDetail);
                        }
                    } catch (Throwable e) {
                        // Swallowing a failure here keeps the refresh post and the saveLastDebug
                        // call below running.
                        ResultKt.createFailure(e);
                    }
                    Handler handler = OverlayService.getMainHandler(service);
                    // Refresh runs after the TaskRunnable posted earlier, since both go to the
                    // same handler, and the raw payload is saved as the last debug snapshot.
                    handler.post(new RefreshTask(this, service, 0));
                    OverlayService.saveLastDebug(service, payload);
                    return;
                }
                case "jslog": {
                    String msg = StringsKt.trim((CharSequence) object.optString("msg")).toString();
                    String level = object.optString("level", "i");
                    String nav = object.optString("nav");
                    if (msg.length() > 0) {
                        // 每分钟最多输出 150 行，超出部分只计数
                        long now = System.currentTimeMillis();
                        long windowStart = service.jsLogWindowStart.get();
                        // The window resets only when more than 60 s have passed since its start.
                        // compareAndSet lets a single concurrent caller win the reset, so the
                        // counter is zeroed once per window. For example, with the window starting
                        // at 0, an event at 60001 ms moves the start to 60001 and restarts the
                        // count.
                        if (now - windowStart > 60000L && service.jsLogWindowStart.compareAndSet(windowStart, now)) {
                            service.jsLogCount.set(0);
                        }
                        if (service.jsLogCount.incrementAndGet() <= 150) {
                            String line = "JS[" + level + "] " + msg + (nav.length() > 0 ? " | nav=".concat(nav) : "");
                            // Levels "w" and "e" log as warnings, and every other level, including
                            // the default "i", logs as info. Only "e" also goes to the diagnostic
                            // keypoint log.
                            if (!"w".equals(level) && !"e".equals(level)) {
                                AppLog.logInfo("WxJS", line);
                            } else {
                                AppLog.logWarn("WxJS", line);
                            }
                            if ("e".equals(level)) {
                                DiagLogger.logKeypoint("WxJS", line, true, 5000L, null);
                            }
                            return;
                        }
                        int dropped = OverlayService.getDroppedJsLogs(service).incrementAndGet();
                        // A drop notice is logged only for the 1st dropped line and each 100th
                        // after it, for example 1, 100 and 200.
                        if (dropped != 1 && dropped % 100 != 0) {
                            return;
                        }
                        AppLog.logWarn("WxJS",
                                "\u65e5\u5fd7\u9650\u6d41\uff1a\u672c\u5206\u949f\u5df2\u4e22\u5f03 " + dropped
                                + " \u884c");
                    }
                    return;
                }
                case "wsclose": {
                    // Missing counts and timings default to -1, and url, reason and vis are capped
                    // in length. All close handling then happens in UrlUpdateTask on the main
                    // handler, and nothing is changed on this thread.
                    String url = StringsKt.take(object.optString("url"), 200);
                    int code = object.optInt("code", -1);
                    String reason = StringsKt.take(object.optString("reason"), 80);
                    boolean clean = object.optBoolean("clean", false);
                    int openBefore = object.optInt("open", -1);
                    int sendsBefore = object.optInt("sends", -1);
                    long lastSendAgoMs = object.optLong("lastSendAgoMs", -1L);
                    long lastFrameAgoMs = object.optLong("lastFrameAgoMs", -1L);
                    String vis = StringsKt.take(object.optString("vis"), 20);
                    OverlayService.getMainHandler(service).post(new UrlUpdateTask(service, url, code, reason, clean,
                            openBefore, sendsBefore, lastSendAgoMs, lastFrameAgoMs, vis));
                    return;
                }
                default:
                    return;
            }
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
    }
}
