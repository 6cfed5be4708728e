package app.live2;

import app.ui.BrandApi;

/**
 * Coroutine body that fetches a brand by its code each time it runs.
 */
public final class FetchCoroutine extends g0.g_2 implements n0.p_2 {
    public Object agent;

    public final String query;

    public FetchCoroutine(String str, e0.d_2 continuation) {
        super(continuation);
        this.query = str;
    }

    public final Object e(Object obj, Object obj2) {
        return ((FetchCoroutine) l((w0.t_2) obj, (e0.d_2) obj2)).n(b0.h_2.a);
    }

    public final e0.d_2 l(Object obj, e0.d_2 continuation) {
        FetchCoroutine coroutine = new FetchCoroutine(this.query, continuation);
        coroutine.agent = obj;
        return coroutine;
    }

    public final Object n(Object obj) {
        Object obj2;
        K0.l_2.f0(obj);
        try {
            obj2 = BrandApi.fetchBrandByCode(this.query);
        } catch (Throwable th) {
            obj2 = K0.l_2.r(th);
        }
        // Any throw, or a result of type b0.c_2, yields null. Callers see no brand rather than an
        // exception.
        return obj2 instanceof b0.c_2 ? null : obj2;
    }
}
