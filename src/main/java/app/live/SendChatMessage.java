/*
 * Coroutine body that posts a room id and message to /app/assistant/chat and maps the JSON reply
 * into an AssistantReply. invoke starts a fresh copy built by create. invokeSuspend builds the
 * request with LiveApi.buildRequest and adds the request id and encoded brand headers. It then
 * sends the request through LiveApi.executeWithHostFallback and reads the reply fields in one
 * pass, without suspending.
 */
package app.live;

import java.net.URLEncoder;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class SendChatMessage extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String accessToken;
    public final String message;
    public final long roomId;
    public final String requestId;
    public final String brandName;

    /**
     * create passes the five values on in this same order, so the two must be changed together.
     */
    public SendChatMessage(long j, String str, String str2, String str3, String str4, Continuation continuation) {
        super(2, continuation);
        this.roomId = j;
        this.message = str;
        this.accessToken = str2;
        this.requestId = str3;
        this.brandName = str4;
    }

    /**
     * Runs a fresh instance built by create, not this one, passing Unit.INSTANCE as its first result. A scope
     * argument that is not a CoroutineScope throws ClassCastException.
     */
    @Override // n0.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SendChatMessage) this.create((CoroutineScope) coroutineScope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendChatMessage(this.roomId, this.message, this.accessToken, this.requestId, this.brandName,
                continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AssistantReply assistantReply;
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows a failure carried in obj before any request is built.
            kotlin.ResultKt.throwOnFailure(obj);
            // The body is {"roomId": roomId, "message": message}; put with a null message removes
            // that key, so the body then holds only roomId.
            JSONObject jSONObjectPut = new JSONObject().put("roomId", this.roomId).put("message", this.message);
            LiveApi apiClient = LiveApi.INSTANCE;
            okhttp3.Request.Builder xVar = LiveApi.buildRequest("/app/assistant/chat", this.accessToken);
            xVar.header("X-Request-Id", this.requestId);
            // URL-encoded because OkHttp rejects non-ASCII header values.
            xVar.header("X-Brand-Name", URLEncoder.encode(this.brandName, "UTF-8"));
            xVar.method("POST", okhttp3.RequestBody.create(jSONObjectPut.toString(),
                    LiveApi.JSON_MEDIA_TYPE));
            okhttp3.Request request = xVar.build();
            Object response = apiClient.executeWithHostFallback(request);
            // A non-object reply, or null, is reported as an ApiException with code -1.
            JSONObject jSONObject = response instanceof JSONObject ? (JSONObject) response : null;
            if (jSONObject == null) {
                throw new ApiException(-1, "助手没有返回内容");
            }
            String strR0 = StringsKt.trim(jSONObject.optString("answer")).toString();
            // Both flags default to false when the key is absent.
            boolean zOptBoolean = jSONObject.optBoolean("degraded", false);
            boolean zOptBoolean2 = jSONObject.optBoolean("needConfirm", false);
            String strR02 = StringsKt.trim(jSONObject.optString("pendingTool")).toString();
            // pendingArgs stays null when the key is missing or is not an object, so the
            // AssistantReply may hold null there.
            JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("pendingArgs");
            // The string fields are trimmed, and a missing key gives an empty string rather than
            // null.
            String strR03 = StringsKt.trim(jSONObject.optString("confirmToken")).toString();
            assistantReply = new AssistantReply(strR0, zOptBoolean, zOptBoolean2, strR02, jSONObjectOptJSONObject,
                    strR03, StringsKt.trim(jSONObject.optString("requestId")).toString(),
                    StringsKt.trim(jSONObject.optString("source")).toString());
        } catch (Throwable th) {
            // Failures are rethrown unchanged, so callers receive the same ApiException or
            // IOException.
            throw sneakyThrow(th);
        }
        return assistantReply;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
