/*
 * Coroutine body for one GET through LiveApi: it builds the request from path and query with
 * LiveApi.buildRequest and returns whatever executeWithHostFallback returns. It has no suspension
 * point of its own, so the call runs on the thread that resumes it.
 */
package app.live;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RoomInfoJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Void>, Object> {
    public final String $path;
    public final String $query;

    public RoomInfoJob(String str, String str2, Continuation<Object> continuation) {
        super(2, continuation);
        this.$path = str;
        this.$query = str2;
    }

    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Void> continuation) {
        return ((RoomInfoJob) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Only path and query carry over; the scope argument is not stored.
        return (Continuation) new RoomInfoJob(this.$path, this.$query, (Continuation<Object>) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        okhttp3.Request.Builder buildRequest;
        Object label = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any request is built.
        kotlin.ResultKt.throwOnFailure(object);
        LiveApi liveApi = LiveApi.INSTANCE;
        buildRequest = LiveApi.buildRequest(this.$path, this.$query);
        buildRequest.get();
        return liveApi.executeWithHostFallback(buildRequest.build());
    }
}
