package app.live;

import org.json.JSONObject;

// HTTP 调用封装：
public final class RechargePackageQuery extends g0.g_2 implements n0.p_2 {

    public final String token;
    // 请求路径
    public final String path;
    public Object scope;

    /**
     * The path is fixed here and never changes; only the token differs between instances.
     */
    public RechargePackageQuery(String token, e0.d_2 continuation) {
        super(continuation);
        this.token = token;
        this.path = "/app/recharge-package/query/all";
    }

    @Override
    public final e0.d_2 l(Object scope, e0.d_2 continuation) {
        RechargePackageQuery query = new RechargePackageQuery(this.token, continuation);
        query.scope = scope;
        return query;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        // Runs a fresh copy bound to scope, so the instance receiving e is never executed itself.
        return ((RechargePackageQuery) l(scope, (e0.d_2) continuation)).n(b0.h_2.a);
    }

    @Override
    public final Object n(Object result) {
        f0.a_2 coroutineSingletons = f0.a_2.COROUTINE_SUSPENDED;
        K0.l_2.f0(result);
        w0.t_2 coroutineScope = (w0.t_2) this.scope;
        String path = this.path;
        String token = this.token;
        Object json;
        try {
            C0.x_2 builder = LiveApi.buildRequest(path, token);
            builder.b();
            C0.y_2 request = builder.a();
            C0.B_2 response = new G0.j_2(LiveApi.client, request, false).e();
            try {
                // A non-success status yields null rather than an exception.
                if (!response.e()) {
                    json = null;
                } else {
                    C0.C_2 body = response.g;
                    String string = body != null ? body.y() : null;
                    // A missing body becomes "", which new JSONObject rejects with JSONException,
                    // so that case ends in the outer catch.
                    if (string == null) {
                        string = "";
                    }
                    json = new JSONObject(string);
                }
            } catch (Throwable failure) {
                e.a_2.c(response, failure);
                throw failure;
            }
            e.a_2.c(response, null);
        } catch (Throwable failure) {
            json = K0.l_2.r(failure);
        }
        // A b0.c_2 value coming out of the catch path is reported as null, the same as a
        // non-success status.
        if (json instanceof b0.c_2) {
            return null;
        }
        return json;
    }
}
