/*
 * Runnable that carries out one of several small deferred tasks, chosen by kind, on a target and a
 * host set at construction. Kind 0 refreshes a status text view from the activity's overlay
 * service every 2 seconds while the view stays attached. Kinds 1 to 3 support activity recreation
 * through ActivityRecreatorAccess. Kind 4 resumes a continuation on a handler dispatcher, and
 * kinds 5 and 6 deliver a value to a typeface adapter or a consumer. The default branch, reached
 * with kind 7 from the second constructor, drains tasks for a LimitedTaskDispatcher.
 */
package app.live2;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.lang.reflect.Method;

import androidx.core.app.ActivityRecreatorAccess;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.util.Consumer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.android.HandlerDispatcher;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;

    public MultiTaskRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.host = obj2;
    }

    public MultiTaskRunnable(LimitedTaskDispatcher dispatcher, Runnable task) {
        this.kind = 7;
        this.host = dispatcher;
        this.target = task;
    }

    /**
     * Reassigned only in the dispatcher loop, where it holds the task about to run; every other
     * kind reads it once.
     */
    public Object target;

    public final Object host;

    public final void run() {
        int i = 0;
        switch (this.kind) {
            case 0: {
                TextView textView = (TextView) this.target;
                // Once the view is detached no further post is made, which ends the 2-second
                // refresh cycle.
                if (textView.isAttachedToWindow()) {
                    OverlayService overlayService = ((MainActivity) this.host).overlayService;
                    String status;
                    // A missing overlay service and a null status text both fall back to the fixed
                    // text below.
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
                ((ActivityRecreatorAccess.LifecycleCheckCallbacks) this.target).currentlyRecreatingToken = this.host;
                return;
            case 2:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((ActivityRecreatorAccess.LifecycleCheckCallbacks) this.host);
                return;
            case 3: {
                Object token = this.host;
                Object activityThread = this.target;
                // The stop method found by reflection with a reason string is used when present.
                // Otherwise the two-argument one is used.
                try {
                    Method method = ActivityRecreatorAccess.performStopActivity3ParamsMethod;
                    if (method == null) {
                        ActivityRecreatorAccess.performStopActivity2ParamsMethod.invoke(activityThread, token, Boolean.FALSE);
                        return;
                    }
                    method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    return;
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses and other messages end the run quietly.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    // Any other throwable, including reflection failures, is logged instead of
                    // propagated.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            }
            case 4:
                ((CancellableContinuation) this.target).resumeUndispatched((HandlerDispatcher) this.host, Unit.INSTANCE);
                return;
            case 5: {
                // The adapter hands the typeface on to its font callback, when it has one.
                ((TypefaceCompat.ResourcesCallbackAdapter) this.target).onTypefaceRetrieved((Typeface) this.host);
                return;
            }
            case 6:
                ((Consumer) this.target).accept(this.host);
                return;
            default: {
                // Runs queued tasks in turn; after 16 of them, hands itself back to the dispatcher when it asks for it.
                LimitedTaskDispatcher dispatcher;
                CoroutineDispatcher inner;
                while (true) {
                    // A throw from one task is reported to the coroutine exception handler, and
                    // the loop goes on to fetch the next task.
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable th2) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th2);
                    }
                    dispatcher = (LimitedTaskDispatcher) this.host;
                    // A null task ends this run.
                    Runnable next = dispatcher.obtainTaskOrDeallocateWorker();
                    if (next == null) {
                        return;
                    }
                    this.target = next;
                    // The count is never reset, so from the 16th task on, inner.isDispatchNeeded is
                    // asked after every task. When it returns true, this runnable is dispatched to
                    // inner and the current run ends.
                    if (++i < 16) {
                        continue;
                    }
                    inner = dispatcher.dispatcher;
                    if (inner.isDispatchNeeded(dispatcher)) {
                        break;
                    }
                }
                // Example: with 20 queued tasks and an inner dispatcher that always asks for
                // dispatch, tasks 1 to 16 run here, and then this runnable, already holding task
                // 17, is dispatched to inner.
                inner.dispatch(dispatcher, this);
                return;
            }
        }
    }
}
