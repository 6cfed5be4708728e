/*
 * Carries the suspended state of OverlayService.reportDanmu across a suspension, and resumes it by
 * calling reportDanmu again with this object in place of fresh arguments.
 */
package app.overlay.live;

import app.live.BackendRoom;

import com.alvavan.app.overlay.OverlayService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * OverlayService.reportDanmu 的挂起续体。
 */
public final class CollectorContinuation extends ContinuationImpl {

    public int labelBits;
    public Object result;
    public OverlayService service;
    public BackendRoom session;
    public Long recordId;
    public int step;
    public final OverlayService owner;

    public CollectorContinuation(OverlayService service, Continuation completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the call as a resumption, following the Kotlin continuation
        // convention, so reportDanmu picks up from its saved label instead of starting over.
        labelBits |= Integer.MIN_VALUE;
        return OverlayService.reportDanmu(owner, null, null, this);
    }
}
