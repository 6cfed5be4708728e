/*
 * Coroutine body that loads the capability list for a brand. It sends a GET with the brand code as
 * bearer token through BrandApi.httpGet, then parses the response's data object with
 * parseCapabilities. It returns that list, or null when the body or data object is missing or
 * anything throws. It never suspends, so a single invokeSuspend call produces the result.
 */
package app.ui;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Lazy;
import kotlin.Result;
import kotlin.Unit;

import java.util.List;

import org.json.JSONObject;

public final class BrandListFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String brandCode;

    public BrandListFetcher(String brandCode, Continuation continuation) {
        super(2, continuation);
        this.brandCode = brandCode;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start builds a new instance carrying the same brand code, so no state is shared
        // between runs.
        return (Continuation) new BrandListFetcher(this.brandCode, continuation);
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        return ((BrandListFetcher) create((CoroutineScope) value, (Continuation) value1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in on resumption is rethrown before any request is sent.
        ResultKt.throwOnFailure(result);
        Lazy client = BrandApi.httpClient;
        String token = this.brandCode;
        Object brandKey = null;
        Object fetched;
        try {
            String body = BrandApi.httpGet("http://203.0.113.10/v2/api/app/brand", token);
            if (body == null)
                return brandKey;
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null)
                return brandKey;
            fetched = BrandApi.parseCapabilities(data);
        } catch (Throwable th) {
            fetched = ResultKt.createFailure(th);
        }
        if (!(fetched instanceof Result.Failure))
            brandKey = fetched;
        return (List) brandKey;
    }
}
