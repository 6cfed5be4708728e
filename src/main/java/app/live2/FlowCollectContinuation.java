/*
 * Coroutine body that passes one update-info object and the activity to AppUpdater.downloadApk. It
 * holds both values as fields, so invoke and create can rebuild the body for a new continuation.
 */
package app.live2;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;
import app.autoend.AppUpdater;
import app.live.AppUpdateInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 协程体：调用 AppUpdater.downloadApk 处理给定的更新信息。
 */
public final class FlowCollectContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final AppUpdateInfo store;

    /**
     * The superclass arity of 2 matches the Function2 shape (scope, continuation) that invoke
     * accepts.
     */
    public FlowCollectContinuation(app.live.AppUpdateInfo appUpdateInfo, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.store = appUpdateInfo;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each invocation builds a fresh copy through create and then runs it with Unit as the
        // resumed value, so the instance that was launched is never run directly.
        return ((FlowCollectContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // The copy carries over the same activity and store and takes only the new continuation.
        MainActivity mainActivity = this.activity;
        return new FlowCollectContinuation(this.store, mainActivity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value is passed to LiveUpdateUtils.throwIfFailed before any work is done.
        // Whatever downloadApk returns becomes this body's result.
        LiveUpdateUtils.throwIfFailed(obj);
        var httpClient = AppUpdater.httpClient;
        return AppUpdater.downloadApk(this.activity, this.store, ActionLambda.IGNORE_INT);
    }
}
