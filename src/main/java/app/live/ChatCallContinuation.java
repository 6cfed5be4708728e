/*
 * Continuation bound to LiveApi.saveReviewToQa: each resume stores the incoming value in result
 * and calls that method again, passing this object as its continuation.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatCallContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final LiveApi service;

    public ChatCallContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing Integer.MIN_VALUE sets only the sign bit of label and leaves its lower bits
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.service.saveReviewToQa(0L, 0L, null, null, this);
    }
}
