package app.live;

import app.autoend.AppLog;
import app.autoend.DiagLogger;
import app.live2.FloatingAssistant;
import app.live2.MultiTaskRunnable;
import app.util.ErrorReporter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one action chosen by kind. The runtime type of target must match kind, or the cast throws
 * ClassCastException. Only kind 5 accepts a null target.
 */
public final class LiveRoomTask implements Runnable {
    public final int kind;
    public final Object target;

    public LiveRoomTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public final void run() {
        switch (kind) {
            case 0:
                LiveRoomSocket liveRoomSocket = (LiveRoomSocket) this.target;
                Intrinsics.checkNotNullParameter(liveRoomSocket, "this$0");
                try {
                    // Once close() has set closed, a pending tick does nothing. Either result of
                    // send() is only logged. Exceptions are reported here and never escape run().
                    if (!liveRoomSocket.closed) {
                        okhttp3.WebSocket webSocket = liveRoomSocket.webSocket;
                        if (webSocket != null && webSocket.send("{\"type\":\"ping\"}")) {
                            AppLog.logWarn("LiveRoomSocket",
                                    "\u4e91\u7aefWS\u5fc3\u8df3 ping \u5df2\u53d1\u51fa\uff08\u4e91\u7aef\u636e\u6b64\u5224\u5b9a\u672c\u7aef\u5b58\u6d3b\uff09");
                            return;
                        }
                        AppLog.logWarn("LiveRoomSocket",
                                "\u4e91\u7aefWS\u5fc3\u8df3\u53d1\u9001\u5931\u8d25\uff08\u8fde\u63a5\u53ef\u80fd\u5df2\u5173\u95ed\uff09");
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    ErrorReporter.report("\u4e91\u7aefWS\u5fc3\u8df3\u5f02\u5e38\uff1a",
                            exception.getMessage(), "LiveRoomSocket");
                }
                return;
            case 1:
                String reason = (String) this.target;
                Intrinsics.checkNotNullParameter(reason, "$reason");
                // The flag is cleared before the flush, so code that checks it during the flush
                // sees no flush pending.
                DiagLogger.sendScheduled = false;
                DiagLogger.INSTANCE.flush(reason, false);
                return;
            case 2:
                FloatingAssistant floatingAssistant = (FloatingAssistant) this.target;
                Intrinsics.checkNotNullParameter(floatingAssistant, "this$0");
                floatingAssistant.updatePosition();
                return;
            case 3:
                ScrollView scrollView = (ScrollView) this.target;
                Intrinsics.checkNotNullParameter(scrollView, "$scroll");
                // FOCUS_DOWN scrolls to the bottom of the content.
                scrollView.fullScroll(View.FOCUS_DOWN);
                return;
            case 4:
                LinearLayout linearLayout = (LinearLayout) this.target;
                Intrinsics.checkNotNullParameter(linearLayout, "$row");
                // The rectangle is in the row's own coordinates and covers the whole row. Passing
                // false allows animated scrolling.
                linearLayout.requestRectangleOnScreen(new Rect(0, 0, linearLayout.getWidth(), linearLayout.getHeight()), false);
                return;
            case 5:
                View view = (View) this.target;
                // The view is made clickable again and its alpha is restored to fully opaque.
                if (view != null) {
                    view.setClickable(true);
                }
                if (view != null) {
                    view.setAlpha(1);
                    return;
                }
                return;
            case 6:
                Object runnableHolder = this.target;
                Intrinsics.checkNotNullParameter(runnableHolder, "this$0");
                Runnable pending = androidx.activity.FullyDrawnExecutorAccess.pendingRunnable(runnableHolder);
                // The pending runnable runs at most once per assignment. If it throws, it is not
                // cleared.
                if (pending != null) {
                    pending.run();
                    androidx.activity.FullyDrawnExecutorAccess.clearPendingRunnable(runnableHolder);
                    return;
                }
                return;
            case 7:
                androidx.activity.FullyDrawnReporter reporter = (androidx.activity.FullyDrawnReporter) this.target;
                // FullyDrawnReporter keeps its report runnable private: a reporter added and removed
                // again posts it, which reports fully drawn once no reporter is left.
                reporter.addReporter();
                reporter.removeReporter();
                return;
            case 8: {
                // The font loader is private to FontRequestEmojiCompatConfig; its own createMetadata()
                // does this work: fetch the font, build the typeface, map the font file, hand the
                // MetadataRepo (or the failure) to the callback under its lock, then clean up.
                try {
                    Method createMetadata = this.target.getClass().getDeclaredMethod("createMetadata");
                    createMetadata.setAccessible(true);
                    createMetadata.invoke(this.target);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
            case 9:
                androidx.lifecycle.ProcessLifecycleCounters lifecycleOwner = (androidx.lifecycle.ProcessLifecycleCounters) this.target;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
                // The pause check runs first, so one run can dispatch both ON_PAUSE and ON_STOP.
                // ON_STOP only goes out when pauseSent is set and startedCounter is 0.
                if (lifecycleOwner.resumedCounter == 0) {
                    lifecycleOwner.pauseSent = true;
                    lifecycleOwner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    lifecycleOwner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    lifecycleOwner.stopSent = true;
                }
                return;
            case 10: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28, recreate is called directly. On 26 and 27 the reflected requestRelaunchActivity is
                    // required. The plain recreate below is used if it is missing there, or if both
                    // performStopActivity methods are null, or if the token or the thread object is null.
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    boolean needsPerformStop = sdk == 26 || sdk == 27;
                    Method performStop = androidx.core.app.ActivityRecreatorAccess.requestRelaunchActivityMethod;
                    if ((!needsPerformStop || performStop != null) && (androidx.core.app.ActivityRecreatorAccess.performStopActivity2ParamsMethod != null || androidx.core.app.ActivityRecreatorAccess.performStopActivity3ParamsMethod != null)) {
                        try {
                            Object token = androidx.core.app.ActivityRecreatorAccess.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = androidx.core.app.ActivityRecreatorAccess.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    androidx.core.app.ActivityRecreatorAccess.LifecycleCheckCallbacks callbacks = new androidx.core.app.ActivityRecreatorAccess.LifecycleCheckCallbacks(activity);
                                    // The callbacks are registered before stopping or recreating.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = androidx.core.app.ActivityRecreatorAccess.mainHandler;
                                    handler.post(new MultiTaskRunnable(callbacks, 1, token));
                                    try {
                                        if (needsPerformStop) {
                                            // The argument list must match the reflected method,
                                            // or invoke throws. A throw still posts the kind-2
                                            // task, is rethrown, and ends in the plain recreate
                                            // below.
                                            performStop.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } catch (Throwable th) {
                                        // This posts the same kind-2 task as the success path, so
                                        // that step happens on both outcomes.
                                        handler.post(new MultiTaskRunnable(application, 2, callbacks));
                                        throw th;
                                    }
                                    handler.post(new MultiTaskRunnable(application, 2, callbacks));
                                    return;
                                }
                            }
                        } catch (Throwable th) {
                            // any failure falls back to a plain recreate below
                        }
                    }
                    activity.recreate();
                }
                return;
            }
            default:
                // null check of the target only
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).getClass();
                return;
        }
    }
}
