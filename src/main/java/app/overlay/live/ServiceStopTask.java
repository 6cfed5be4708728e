/*
 * Coroutine body that removes the overlay text from OverlayService. invokeSuspend rethrows a
 * failed resume value, then calls removeOverlayText and discards any exception it throws. The body
 * never suspends, so it always completes with Unit.
 */
package app.overlay.live;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Regex;
import kotlinx.coroutines.CoroutineScope;

import com.alvavan.app.overlay.OverlayService;

public final class ServiceStopTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the coroutine scope argument.
     */
    public Object scope;
    public final OverlayService service;

    public ServiceStopTask(OverlayService overlayService, Continuation continuation) {
        super(2, continuation);
        service = overlayService;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh task through create, runs invokeSuspend on it directly, and returns unit.
        ServiceStopTask task = (ServiceStopTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServiceStopTask task = new ServiceStopTask(service, continuation);
        task.scope = obj;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A Result.Failure passed in as the resume value is thrown here, before any work is done.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        final OverlayService overlayService = service;
        try {
            Regex pattern = OverlayService.URL_PATTERN;
            overlayService.removeOverlayText();
        } catch (Throwable th) {
            // Errors from removeOverlayText are wrapped and dropped, so the task still returns
            // Unit.
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
