package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Opens what ActivityRecreator keeps to its package: the reflected ActivityThread members, a
 * main-thread handler, and the lifecycle check that queues the stop of the activity being
 * recreated (app/live/LiveRoomTask kind 10 and app/live2/MultiTaskRunnable kinds 1 to 3 do
 * ActivityRecreator's work with them).
 */
public final class ActivityRecreatorAccess {
    public static final Field mainThreadField = ActivityRecreator.mainThreadField;
    public static final Field tokenField = ActivityRecreator.tokenField;
    public static final Method performStopActivity3ParamsMethod = ActivityRecreator.performStopActivity3ParamsMethod;
    public static final Method performStopActivity2ParamsMethod = ActivityRecreator.performStopActivity2ParamsMethod;
    public static final Method requestRelaunchActivityMethod = ActivityRecreator.requestRelaunchActivityMethod;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityRecreatorAccess() {
    }

    /**
     * Watches the activity being recreated. When it has been destroyed and is then paused without
     * having started again, its stop is queued with the recreation token.
     */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        public Object currentlyRecreatingToken;
        private Activity activity;
        private final int recreatingHashCode;
        private boolean started;
        private boolean destroyed;
        private boolean stopQueued;

        public LifecycleCheckCallbacks(Activity aboutToRecreate) {
            this.activity = aboutToRecreate;
            this.recreatingHashCode = aboutToRecreate.hashCode();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (this.activity == activity) {
                started = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (destroyed && !stopQueued && !started
                    && ActivityRecreator.queueOnStopIfNecessary(currentlyRecreatingToken, recreatingHashCode, activity)) {
                stopQueued = true;
                currentlyRecreatingToken = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (this.activity == activity) {
                this.activity = null;
                destroyed = true;
            }
        }
    }
}
