/*
 * Runs one POST of a JSON array against an endpoint with a token through LiveApi. It is a suspend
 * lambda with no suspension point of its own, and its result is whatever executeWithHostFallback
 * returns.
 */
package app.live;

import org.json.JSONArray;

/**
 * Posts body as JSON to endpoint with token; create copies all three into each new instance.
 */
public final class PostCoinFlowCall extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String endpoint;
    public final String token;
    public final JSONArray body;

    public PostCoinFlowCall(String endpoint, String token, JSONArray body, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.endpoint = endpoint;
        this.token = token;
        this.body = body;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Casts the first argument to a CoroutineScope and the second to a Continuation, builds a
        // new instance with create and runs its body with Unit.
        return ((PostCoinFlowCall) create((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new PostCoinFlowCall(this.endpoint, this.token, this.body, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutine_suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if obj holds a failed Result, before any request is built.
        kotlin.ResultKt.throwOnFailure(obj);
        LiveApi apiClient = LiveApi.INSTANCE;
        okhttp3.Request.Builder builderBuildRequest = LiveApi.buildRequest(this.endpoint, this.token);
        String string = this.body.toString();
        // If the array's text came back null, this check throws, so no request goes out.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        builderBuildRequest.method("POST", okhttp3.RequestBody.create(string, LiveApi.JSON_MEDIA_TYPE));
        return apiClient.executeWithHostFallback(builderBuildRequest.build());
    }
}
