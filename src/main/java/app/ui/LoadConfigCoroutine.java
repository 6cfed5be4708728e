/*
 * Coroutine body that wraps the captured result callback in a StatusUpdater and passes it, with
 * the captured code, to MainActivity.downloadVoiceSample, whose return value becomes the
 * coroutine's result. create copies the three captured values into a fresh instance for each
 * continuation, and invoke builds that instance and runs it.
 */
package app.ui;

import com.alvavan.app.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity $this_loadBrandConfig;
    public final String $code;
    public final Function1 $onResult;

    public LoadConfigCoroutine(MainActivity mainActivity, String code, Function1 onResult, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.$this_loadBrandConfig = mainActivity;
        this.$code = code;
        this.$onResult = onResult;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainActivity mainActivity = this.$this_loadBrandConfig;
        String code = this.$code;
        Function1 onResult = this.$onResult;
        return new LoadConfigCoroutine(mainActivity, code, onResult, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadConfigCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspendMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine is resumed with a failure, before any call is made.
        ResultKt.throwOnFailure(obj);
        Function1 onResult = this.$onResult;
        MainActivity mainActivity = this.$this_loadBrandConfig;
        StatusUpdater callback = new StatusUpdater(mainActivity, onResult, 0);
        return MainActivity.downloadVoiceSample(mainActivity, this.$code, callback);
    }
}
