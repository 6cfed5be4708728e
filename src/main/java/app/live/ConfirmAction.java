/*
 * Coroutine body that posts a confirm token to /app/assistant/confirm and turns the JSON reply
 * into an AssistantConfirmReply. invoke builds a fresh instance through create and starts it with
 * Unit. invokeSuspend then runs the whole request in one pass with no suspension point. It builds
 * the body and headers, sends the request through LiveApi.executeWithHostFallback, and reads
 * answer, requestId and the result.changed list.
 */
package app.live;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ConfirmAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String accessToken;
    public final String requestId;
    public final String brandName;
    public final String token;

    /**
     * Arguments arrive as token, access token, request id and brand name; create passes them on in
     * that order, so the four Strings must stay aligned between the two.
     */
    public ConfirmAction(String str, String str2, String str3, String str4, Continuation continuation) {
        super(2, continuation);
        this.token = str;
        this.accessToken = str2;
        this.requestId = str3;
        this.brandName = str4;
    }

    /**
     * Runs a fresh copy built by create with Unit.INSTANCE, so this instance's fields are never changed.
     */
    @Override // n0.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ConfirmAction) this.create((CoroutineScope) coroutineScope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConfirmAction(this.token, this.accessToken, this.requestId, this.brandName,
                continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AssistantConfirmReply assistantConfirmReply;
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows if obj carries a failure, so a failed start never sends a request.
            kotlin.ResultKt.throwOnFailure(obj);
            JSONObject jSONObjectPut = new JSONObject().put("token", this.token);
            LiveApi apiClient = LiveApi.INSTANCE;
            okhttp3.Request.Builder xVar = LiveApi.buildRequest("/app/assistant/confirm", this.accessToken);
            xVar.header("X-Request-Id", this.requestId);
            // OkHttp accepts only ASCII header values, so the brand name is URL-encoded as UTF-8
            // first; a null brand name makes URLEncoder throw.
            xVar.header("X-Brand-Name", URLEncoder.encode(this.brandName, "UTF-8"));
            xVar.method("POST", okhttp3.RequestBody.create(jSONObjectPut.toString(),
                    LiveApi.JSON_MEDIA_TYPE));
            Object objL = apiClient.executeWithHostFallback(xVar.build());
            // A reply that is not a JSON object, null included, becomes an ApiException with code
            // -1.
            JSONObject jSONObject = objL instanceof JSONObject ? (JSONObject) objL
                    : null;
            if (jSONObject == null) {
                throw new ApiException(-1, "助手没有返回执行结果");
            }
            JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("result");
            // A missing result object or changed array leaves the change list empty, and entries
            // that are not objects are skipped.
            JSONArray jSONArrayOptJSONArray = jSONObjectOptJSONObject != null
                    ? jSONObjectOptJSONObject.optJSONArray("changed")
                    : null;
            ArrayList arrayList = new ArrayList();
            if (jSONArrayOptJSONArray != null) {
                int length = jSONArrayOptJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObjectOptJSONObject2 = jSONArrayOptJSONArray.optJSONObject(i);
                    if (jSONObjectOptJSONObject2 != null) {
                        String field = StringsKt.trim(jSONObjectOptJSONObject2.optString("field")).toString();
                        // opt returns JSONObject.NULL for a JSON null, whose toString is "null",
                        // so only a missing key yields ""; a number such as 5 becomes "5".
                        Object objOpt = jSONObjectOptJSONObject2.opt("old");
                        String string = objOpt != null ? objOpt.toString() : null;
                        if (string == null) {
                            string = "";
                        }
                        Object objOpt2 = jSONObjectOptJSONObject2.opt("new");
                        String string2 = objOpt2 != null ? objOpt2.toString() : null;
                        if (string2 == null) {
                            string2 = "";
                        }
                        arrayList.add(new AssistantChange(field, string, string2));
                    }
                }
            }
            // optString gives "" for a missing key, so answer and requestId come out trimmed or
            // empty.
            assistantConfirmReply = new AssistantConfirmReply(
                    StringsKt.trim(jSONObject.optString("answer")).toString(),
                    StringsKt.trim(jSONObject.optString("requestId")).toString(), arrayList);
        } catch (Throwable th) {
            // Every failure, ApiException and any IOException from the call included, is rethrown
            // as is rather than wrapped.
            throw sneakyThrow(th);
        }
        return assistantConfirmReply;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
