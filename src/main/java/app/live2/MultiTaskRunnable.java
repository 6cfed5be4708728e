package app.live2;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.lang.reflect.Method;

/**
 * One Runnable for several unrelated jobs, chosen by kind. The meaning of target and host changes
 * per kind. Kind 7 is set by the dispatcher constructor.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int kind;

    public MultiTaskRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.host = obj2;
    }

    public MultiTaskRunnable(y0.h_2 dispatcher, Runnable task) {
        this.kind = 7;
        this.host = dispatcher;
        this.target = task;
    }

    /**
     * Not final because kind 7 replaces it with each next task.
     */
    public Object target;

    public final Object host;

    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0: {
                TextView textView = (TextView) this.target;
                // Stops once the view is detached; otherwise it reposts itself every 2 s. A
                // missing service or a null status falls back to a fixed text.
                if (textView.isAttachedToWindow()) {
                    OverlayService overlayService = ((MainActivity) this.host).overlayService;
                    String status;
                    if (overlayService == null || (status = overlayService.buildStatusText()) == null) {
                        status = "\u672a\u5f00\u64ad \u00b7 \u5f00\u64ad\u540e\u81ea\u52a8\u5f00\u59cb\u6293\u5f39\u5e55";
                    }
                    textView.setText(status);
                    textView.postDelayed(this, 2000);
                    return;
                }
                return;
            }
            case 1:
                ((r.c_2) this.target).a = this.host;
                return;
            case 2:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((r.c_2) this.host);
                return;
            case 3: {
                Object token = this.host;
                Object activityThread = this.target;
                // The stop method found by reflection with a reason string is used when present.
                // Otherwise the two-argument one in r.d_2.e is used.
                try {
                    Method method = r.d_2.d;
                    if (method == null) {
                        r.d_2.e.invoke(activityThread, token, Boolean.FALSE);
                        return;
                    }
                    method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    return;
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Every other failure is swallowed or logged, so recreation carries
                    // on.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            }
            case 4:
                ((w0.e_2) this.target).i((x0.d_2) this.host);
                return;
            case 5: {
                l.T_2 textHelper = (l.T_2) ((B.d_2) this.target).b;
                if (textHelper != null) {
                    textHelper.b((Typeface) this.host);
                    return;
                }
                return;
            }
            case 6:
                ((A.a_2) this.target).a(this.host);
                return;
            default: {
                // Runs queued tasks in turn; after 16 of them, hands itself back to the dispatcher when it asks for it.
                y0.h_2 dispatcher;
                w0.r_2 inner;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable th2) {
                        // A task that throws is reported and does not end the loop.
                        w0.w_2.i(e0.k_2.a, th2);
                    }
                    dispatcher = (y0.h_2) this.host;
                    Runnable next = dispatcher.O();
                    // Ends when the dispatcher has no next task.
                    if (next == null) {
                        return;
                    }
                    this.target = next;
                    // The count is never reset, so from the 16th task on, inner.N() is asked after
                    // every task. When it returns true, this runnable is passed to inner.M and the
                    // current run ends.
                    if (++i < 16) {
                        continue;
                    }
                    inner = dispatcher.c;
                    if (inner.N()) {
                        break;
                    }
                }
                inner.M(dispatcher, this);
                return;
            }
        }
    }
}
