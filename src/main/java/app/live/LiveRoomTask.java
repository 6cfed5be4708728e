package app.live;

import app.autoend.AppLog;
import app.autoend.DiagLogger;
import app.live2.FloatingAssistant;
import app.live2.MultiTaskRunnable;
import app.util.ErrorReporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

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
                    // g() is only logged. Exceptions are reported here and never escape run().
                    if (!liveRoomSocket.closed) {
                        P0.f_2 webSocket = liveRoomSocket.webSocket;
                        if (webSocket != null && webSocket.g()) {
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
                androidx.activity.k_2 runnableHolder = (androidx.activity.k_2) this.target;
                Intrinsics.checkNotNullParameter(runnableHolder, "this$0");
                Runnable pending = runnableHolder.b;
                // The pending runnable runs at most once per assignment. If it throws, b is not
                // cleared.
                if (pending != null) {
                    pending.run();
                    runnableHolder.b = null;
                    return;
                }
                return;
            case 7:
                h.h_2.b((h.h_2) this.target);
                return;
            case 8: {
                androidx.emoji2.text.q_2 fontLoader = (androidx.emoji2.text.q_2) this.target;
                synchronized (fontLoader.d) {
                    // If h is null, the method returns before any loading.
                    if (fontLoader.h == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    y.g_2 font = fontLoader.c();
                    int resultCode = font.e;
                    if (resultCode == 2) {
                        synchronized (fontLoader.d) {
                        }
                    }
                    // Only result code 0 continues. Any other code, 2 included, is thrown with the
                    // code in the message and handed to H below.
                    if (resultCode == 0) {
                        C0.j_2 metadataRepo;
                        try {
                            // The nested Trace sections end in finally blocks, so begin and end
                            // stay balanced even if something throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            F0.d_2 fontProvider = fontLoader.c;
                            Context context = fontLoader.a;
                            fontProvider.getClass();
                            y.g_2[] fonts = {font};
                            Typeface typeface = u.f_2.a.f(context, fonts, 0);
                            MappedByteBuffer buffer = e0.g_2.v(fontLoader.a, font.a);
                            // A null buffer or a null typeface counts as failure.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new C0.j_2(typeface, K0.l_2.M(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read under lock d. If J throws, the catch below passes
                        // that throwable to H as well. Both paths call a() after leaving the lock.
                        synchronized (fontLoader.d) {
                            K0.l_2 callback = fontLoader.h;
                            if (callback != null) {
                                callback.J(metadataRepo);
                            }
                        }
                        fontLoader.a();
                        return;
                    } else {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                } catch (Throwable th) {
                    failure = th;
                }
                synchronized (fontLoader.d) {
                    K0.l_2 callback = fontLoader.h;
                    if (callback != null) {
                        callback.H(failure);
                    }
                }
                fontLoader.a();
                return;
            }
            case 9:
                androidx.lifecycle.A_2 lifecycleOwner = (androidx.lifecycle.A_2) this.target;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
                // The pause check runs first, so one run can dispatch both ON_PAUSE and ON_STOP.
                // ON_STOP only goes out when c is set and a is 0.
                if (lifecycleOwner.b == 0) {
                    lifecycleOwner.c = true;
                    lifecycleOwner.f.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    lifecycleOwner.f.d(androidx.lifecycle.l_2.ON_STOP);
                    lifecycleOwner.d = true;
                }
                return;
            case 10: {
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28, recreate is called directly. On 26 and 27 the reflected f is
                    // required. The plain recreate below is used if f is missing there, or if both
                    // e and d are null, or if the token or the thread object is null.
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    boolean needsPerformStop = sdk == 26 || sdk == 27;
                    Method performStop = r.d_2.f;
                    if ((!needsPerformStop || performStop != null) && (r.d_2.e != null || r.d_2.d != null)) {
                        try {
                            Object token = r.d_2.c.get(activity);
                            if (token != null) {
                                Object activityThread = r.d_2.b.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    r.c_2 callbacks = new r.c_2(activity);
                                    // The callbacks are registered before stopping or recreating.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = r.d_2.g;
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
                ((l.T_2) this.target).getClass();
                return;
        }
    }
}
