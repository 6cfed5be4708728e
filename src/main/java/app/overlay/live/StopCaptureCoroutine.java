/*
 * A coroutine body with no suspension point. When run, it rethrows a failed incoming result, marks
 * audio as not playing and starts the next queued item on the service.
 */
package app.overlay.live;

import app.account.LiveUpdateUtils;

import com.alvavan.app.overlay.OverlayService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopCaptureCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final OverlayService service;

    public StopCaptureCoroutine(OverlayService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a new instance for this call and runs its body synchronously, so invoke returns
        // Unit only after playNextFromQueue has been called.
        StopCaptureCoroutine created = (StopCaptureCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each launch gets its own instance that shares only the service reference.
        return new StopCaptureCoroutine(service, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any service state is touched.
        LiveUpdateUtils.throwIfFailed(result);
        OverlayService service = this.service;
        service.audioPlaying = false;
        service.playNextFromQueue();
        return Unit.INSTANCE;
    }
}
