package app.ui;

import kotlin.ResultKt;
import com.alvavan.app.MainActivity;

import coroutines.ContinuationRef;
import state.SuspendMarker;
import suspending.SuspendBlock;
import functions.BiInvocable;
import async.TaskScope;
import core.UnitValue;

public final class BrandLoadTask extends SuspendBlock implements BiInvocable {
    public final MainActivity activity;

    public final String url;

    public BrandLoadTask(MainActivity activity, ContinuationRef continuation, String url) {
        super(continuation);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final ContinuationRef create(Object value, ContinuationRef continuation) {
        return (ContinuationRef) new BrandLoadTask(this.activity, continuation, this.url);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((BrandLoadTask) create((TaskScope) value, (ContinuationRef) value1)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MainActivity activity = this.activity;
        return MainActivity.downloadVoiceSample(activity, this.url, new ProgressFormatter(activity));
    }
}
