package app.live;

import app.account.LiveUpdateUtils;
import org.json.JSONArray;

/**
 * Posts body as JSON to endpoint with token; l copies all three into each new instance.
 */
public final class PostCoinFlowCall extends g0.g_2 implements n0.p_2 {
    public final String endpoint;
    public final String token;
    public final JSONArray body;

    public PostCoinFlowCall(String endpoint, String token, JSONArray body, e0.d_2 completion) {
        super(completion);
        this.endpoint = endpoint;
        this.token = token;
        this.body = body;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        // Creates a fresh copy bound to the given completion, then runs it.
        return ((PostCoinFlowCall) l((w0.t_2) p1, (e0.d_2) p2)).n(b0.h_2.a);
    }

    @Override
    public final e0.d_2 l(Object value, e0.d_2 completion) {
        return new PostCoinFlowCall(this.endpoint, this.token, this.body, completion);
    }

    @Override
    public final Object n(Object obj) {
        f0.a_2 coroutine_suspended = f0.a_2.COROUTINE_SUSPENDED;
        // Checks the incoming result before any request is built.
        LiveUpdateUtils.throwIfFailed(obj);
        ApiClient apiClient = ApiClient.INSTANCE;
        C0.x_2 builderBuildRequest = ApiClient.buildRequest(this.endpoint, this.token);
        String string = this.body.toString();
        o0.g_2.d(string, "toString(...)");
        builderBuildRequest.d("POST", LiveUpdateUtils.createRequestBody(string, ApiClient.JSON_MEDIA_TYPE));
        return ApiClient.execute(apiClient, builderBuildRequest.a(), null, 6);
    }
}
