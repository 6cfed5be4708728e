package app.overlay.live;

import com.alvavan.app.overlay.OverlayService;

/**
 * Coroutine body that removes the overlay text. Anything thrown by removeOverlayText is caught, so
 * the body always returns unit.
 */
public final class ServiceStopTask extends g0.g_2 implements n0.p_2 {
    public Object scope;
    public final OverlayService service;

    public ServiceStopTask(OverlayService overlayService, e0.d_2 continuation) {
        super(continuation);
        service = overlayService;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Builds a fresh task through l, runs n on it directly, and returns unit.
        ServiceStopTask task = (ServiceStopTask) l((w0.t_2) obj, (e0.d_2) obj2);
        b0.h_2 unit = b0.h_2.a;
        task.n(unit);
        return unit;
    }

    @Override
    public final e0.d_2 l(Object obj, e0.d_2 continuation) {
        ServiceStopTask task = new ServiceStopTask(service, continuation);
        task.scope = obj;
        return task;
    }

    @Override
    public final Object n(Object obj) {
        f0.a_2 coroutineSingletons = f0.a_2.COROUTINE_SUSPENDED;
        K0.l_2.f0(obj);
        w0.t_2 coroutineScope = (w0.t_2) scope;
        final OverlayService overlayService = service;
        try {
            v0.h_2 pattern = OverlayService.URL_PATTERN;
            overlayService.removeOverlayText();
        } catch (Throwable th) {
            K0.l_2.r(th);
        }
        return b0.h_2.a;
    }
}
