/*
 * Suspend lambda that looks up a brand by its code through BrandApi.fetchBrandByCode and completes
 * with the result, or with null on failure. invoke builds a new instance through create, carrying
 * the same query, and runs it at once.
 */
package app.live2;

import app.ui.BrandApi;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receiver scope handed to create; set on the new instance before invokeSuspend runs.
     */
    public Object agent;

    public final String query;

    public FetchCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.query = str;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((FetchCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Continuation create(Object obj, Continuation continuation) {
        FetchCoroutine coroutine = new FetchCoroutine(this.query, continuation);
        coroutine.agent = obj;
        return coroutine;
    }

    public final Object invokeSuspend(Object obj) {
        Object obj2;
        // Rethrows if the coroutine was resumed with a failure. The body has no suspension points,
        // so this first entry is the only one.
        ResultKt.throwOnFailure(obj);
        try {
            obj2 = BrandApi.fetchBrandByCode(this.query);
        } catch (Throwable th) {
            obj2 = ResultKt.createFailure(th);
        }
        // Any throw, or a result of type Result.Failure, yields null. Callers see no brand rather than an
        // exception.
        return obj2 instanceof Result.Failure ? null : obj2;
    }
}
