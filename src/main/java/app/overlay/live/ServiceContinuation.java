/*
 * Keeps awaitRetry's local state alive across a coroutine suspension and re-enters awaitRetry when
 * resumed.
 */
package app.overlay.live;

import com.alvavan.app.overlay.OverlayService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of {@link OverlayService#awaitRetry}. */
public final class ServiceContinuation extends ContinuationImpl {
    public long timestamp;
    public Object result;
    public int label;
    public final OverlayService service;

    public ServiceContinuation(OverlayService overlayService, Continuation<Object> continuation) {
        super(continuation);
        this.service = overlayService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        this.result = obj;
        // Setting the sign bit of label marks this frame as resumed. Kotlin's generated state
        // machine checks and clears that bit before continuing from the saved label.
        this.label |= Integer.MIN_VALUE;
        obj2 = OverlayService.awaitRetry(0L, this.service, this, null);
        return obj2;
    }
}
