/*
 * Sends a JSON body as a POST to a LiveApi path with a token, and returns whatever
 * LiveApi.executeWithHostFallback yields for that request on the given OkHttp client. invoke
 * builds a fresh instance from the stored path, token, body and client and runs it at once.
 * invokeSuspend has no suspension point, so it finishes in a single pass.
 */
package app.live;

import org.json.JSONObject;

// 构建带 Token 的通用 Request
public final class JsonPostCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    // API 路径
    public final String path;
    // 访问 Token
    public final String token;
    public final JSONObject body;
    public final okhttp3.OkHttpClient client;

    public JsonPostCoroutine(String path, String token, JSONObject body, okhttp3.OkHttpClient client, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.path = path;
        this.token = token;
        this.body = body;
        this.client = client;
    }

    /**
     * The scope argument is dropped here; only the four stored values carry over to the copy.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new JsonPostCoroutine(this.path, this.token, this.body, this.client, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((JsonPostCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine is resumed with a failed Result, this rethrows it before any request is
        // built.
        kotlin.ResultKt.throwOnFailure(result);
        LiveApi api = LiveApi.INSTANCE;
        okhttp3.Request.Builder builder = LiveApi.buildRequest(this.path, this.token);
        // The body is serialized when invokeSuspend runs, not at construction, so edits made to it before then
        // are sent.
        String string = this.body.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        builder.method("POST", okhttp3.RequestBody.create(string, LiveApi.JSON_MEDIA_TYPE));
        return api.executeWithHostFallback(builder.build(), this.client);
    }
}
