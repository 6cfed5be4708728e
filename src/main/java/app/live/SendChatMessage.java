package app.live;

import java.net.URLEncoder;

import org.json.JSONObject;

import b0.Unit;
import e0.Continuation;
import f0.CoroutineSingletons;
import g0.SuspendLambda;
import n0.Function2;
import v0.StringsKt;
import w0.CoroutineScope;
import app.account.LiveUpdateUtils;

/**
 * Suspend block that posts one chat message for a room and parses the reply into an
 * AssistantReply. All inputs are fixed at construction.
 */
public final class SendChatMessage extends SuspendLambda implements Function2 {

    public final String accessToken;
    public final String message;
    public final long roomId;
    public final String requestId;
    public final String brandName;

    public SendChatMessage(long j, String str, String str2, String str3, String str4, Continuation continuation) {
        super(continuation);
        this.roomId = j;
        this.message = str;
        this.accessToken = str2;
        this.requestId = str3;
        this.brandName = str4;
    }

    /**
     * Runs a fresh instance built by l, not this one, passing Unit.a as its first result. A scope
     * argument that is not a CoroutineScope throws ClassCastException.
     */
    @Override // n0.Function2
    public final Object e(Object coroutineScope, Object continuation) {
        return ((SendChatMessage) this.l((CoroutineScope) coroutineScope, (Continuation) continuation))
                .n(Unit.a);
    }

    @Override
    public final Continuation l(Object obj, Continuation continuation) {
        return new SendChatMessage(this.roomId, this.message, this.accessToken, this.requestId, this.brandName,
                continuation);
    }

    @Override
    public final Object n(Object obj) {
        AssistantReply assistantReply;
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            LiveUpdateUtils.throwIfFailed(obj);
            JSONObject jSONObjectPut = new JSONObject().put("roomId", this.roomId).put("message", this.message);
            ApiClient apiClient = ApiClient.INSTANCE;
            C0.x_2 xVar = ApiClient.buildRequest("/app/assistant/chat", this.accessToken);
            xVar.c("X-Request-Id", this.requestId);
            // URL-encoding keeps the header ASCII. For example, a space becomes "+" and each
            // non-ASCII character becomes %XX UTF-8 bytes. A null brandName throws
            // NullPointerException.
            xVar.c("X-Brand-Name", URLEncoder.encode(this.brandName, "UTF-8"));
            xVar.d("POST", LiveUpdateUtils.createRequestBody(jSONObjectPut.toString(),
                    ApiClient.JSON_MEDIA_TYPE));
            C0.y_2 request = xVar.a();
            Object response = ApiClient.execute$default(apiClient, request, null, 6);
            // Any response other than a JSONObject, null included, is reported as ApiException
            // with code -1.
            JSONObject jSONObject = response instanceof JSONObject ? (JSONObject) response : null;
            if (jSONObject == null) {
                throw new ApiException(-1, "助手没有返回内容");
            }
            String strR0 = StringsKt.r0(jSONObject.optString("answer")).toString();
            // Missing flags default to false, and a missing pendingArgs stays null.
            boolean zOptBoolean = jSONObject.optBoolean("degraded", false);
            boolean zOptBoolean2 = jSONObject.optBoolean("needConfirm", false);
            String strR02 = StringsKt.r0(jSONObject.optString("pendingTool")).toString();
            JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("pendingArgs");
            String strR03 = StringsKt.r0(jSONObject.optString("confirmToken")).toString();
            assistantReply = new AssistantReply(strR0, zOptBoolean, zOptBoolean2, strR02, jSONObjectOptJSONObject,
                    strR03, StringsKt.r0(jSONObject.optString("requestId")).toString(),
                    StringsKt.r0(jSONObject.optString("source")).toString());
        } catch (Throwable th) {
            // Rethrows the original exception unchanged, checked ones included, so callers see
            // ApiException or JSONException itself rather than a wrapper.
            throw sneakyThrow(th);
        }
        return assistantReply;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
