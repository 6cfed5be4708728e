/*
 * Carries syncRoom's locals across each coroutine suspension: the attempt count, start and elapsed
 * times, the last room and the last error.
 */
package app.overlay.live;

import app.live.BackendRoom;

import com.alvavan.app.overlay.OverlayService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Suspension state of {@link OverlayService#syncRoom}. */
public final class ServiceStartContinuation extends ContinuationImpl {
    public OverlayService savedService;
    public String savedText;
    public BackendRoom room;
    public Exception error;
    public int attempt;
    public long startMs;
    public long elapsedMs;
    public Object result;
    public int label;
    public final OverlayService ownerService;

    public ServiceStartContinuation(OverlayService overlayService, Continuation<Object> continuation) {
        super(continuation);
        this.ownerService = overlayService;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        this.result = obj;
        // Marks the frame as resumed through label's sign bit, then re-enters syncRoom with this
        // frame, so it continues from the saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        obj2 = OverlayService.syncRoom(this.ownerService, null, null, this);
        return obj2;
    }
}
