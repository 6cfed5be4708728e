/*
 * Coroutine body that downloads a voice sample for the activity from the given URL and returns
 * whatever downloadVoiceSample returns. Progress from that download goes to a ProgressFormatter
 * bound to the same activity.
 */
package app.ui;

import kotlin.ResultKt;
import com.alvavan.app.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class BrandLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public final String url;

    /**
     * The URL comes after the continuation here, and create keeps that order when it copies the
     * task for a new run.
     */
    public BrandLoadTask(MainActivity activity, Continuation continuation, String url) {
        super(2, continuation);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return (Continuation) new BrandLoadTask(this.activity, continuation, this.url);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((BrandLoadTask) create((CoroutineScope) value, (Continuation) value1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption is rethrown before the download starts.
        ResultKt.throwOnFailure(result);
        MainActivity activity = this.activity;
        return MainActivity.downloadVoiceSample(activity, this.url, new ProgressFormatter(activity));
    }
}
