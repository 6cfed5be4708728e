/*
 * Fetches all recharge packages with an authenticated GET and returns the parsed JSONObject. It
 * returns null when the call fails, the status is not 2xx, or the body does not parse. invoke
 * copies the token into a new instance bound to the scope and runs it immediately. The request is
 * a blocking OkHttp call on LiveApi.client.
 */
package app.live;

import org.json.JSONObject;

// HTTP 调用封装：
public final class RechargePackageQuery extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final String token;
    // 请求路径
    public final String path;
    public Object scope;

    public RechargePackageQuery(String token, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.token = token;
        // The path is fixed in the constructor, so create, which passes only the token, still ends
        // up with the same path.
        this.path = "/app/recharge-package/query/all";
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        RechargePackageQuery query = new RechargePackageQuery(this.token, continuation);
        query.scope = scope;
        return query;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs a fresh copy bound to scope, so the instance receiving invoke is never executed itself.
        return ((RechargePackageQuery) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // This runs before the try, so a failed Result passed in is thrown rather than turned into
        // null.
        kotlin.ResultKt.throwOnFailure(result);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        String path = this.path;
        String token = this.token;
        Object json;
        try {
            okhttp3.Request.Builder builder = LiveApi.buildRequest(path, token);
            builder.get();
            okhttp3.Request request = builder.build();
            okhttp3.Response response = new okhttp3.internal.connection.RealCall(LiveApi.client, request, false).execute();
            try {
                if (!response.isSuccessful()) {
                    json = null;
                } else {
                    okhttp3.ResponseBody body = response.body();
                    // A missing body becomes an empty string, and new JSONObject("") then throws
                    // JSONException. The outer catch turns that into a failure, so the method
                    // returns null. A body such as [1] ends the same way, because it is not a JSON
                    // object.
                    String string = body != null ? body.string() : null;
                    if (string == null) {
                        string = "";
                    }
                    json = new JSONObject(string);
                }
            } catch (Throwable failure) {
                kotlin.io.CloseableKt.closeFinally(response, failure);
                throw failure;
            }
            kotlin.io.CloseableKt.closeFinally(response, null);
        } catch (Throwable failure) {
            json = kotlin.ResultKt.createFailure(failure);
        }
        // A kotlin.Result.Failure value coming out of the catch path is reported as null, the same as a
        // non-success status.
        if (json instanceof kotlin.Result.Failure) {
            return null;
        }
        return json;
    }
}
