package app.live;

import org.json.JSONObject;

// 构建带 Token 的通用 Request
public final class JsonPostCoroutine extends g0.g_2 implements n0.p_2 {

    // API 路径
    public final String path;
    // 访问 Token
    public final String token;
    public final JSONObject body;
    public final C0.v_2 client;

    public JsonPostCoroutine(String path, String token, JSONObject body, C0.v_2 client, e0.d_2 continuation) {
        super(continuation);
        this.path = path;
        this.token = token;
        this.body = body;
        this.client = client;
    }

    @Override
    public final e0.d_2 l(Object scope, e0.d_2 continuation) {
        // Scope is dropped; the copy carries only path, token, body and client.
        return new JsonPostCoroutine(this.path, this.token, this.body, this.client, continuation);
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((JsonPostCoroutine) l(scope, (e0.d_2) continuation)).n(b0.h_2.a);
    }

    @Override
    public final Object n(Object result) {
        f0.a_2 coroutineSingletons = f0.a_2.COROUTINE_SUSPENDED;
        K0.l_2.f0(result);
        LiveApi api = LiveApi.INSTANCE;
        C0.x_2 builder = LiveApi.buildRequest(this.path, this.token);
        // The body is serialized when n runs, not at construction, so edits made to it before then
        // are sent.
        String string = this.body.toString();
        o0.g_2.d(string, "toString(...)");
        builder.d("POST", K0.l_2.q(string, LiveApi.JSON_MEDIA_TYPE));
        // Unlike the other calls here, nothing in this method catches errors from building or
        // handleResponse.
        return LiveApi.handleResponse(api, builder.a(), this.client, 4);
    }
}
