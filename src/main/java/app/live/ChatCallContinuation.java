package app.live;

import e0.Continuation;
import g0.ContinuationImpl;

public final class ChatCallContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final ApiClient service;

    public ChatCallContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // Sets only the sign bit of label; its low bits are left as they were.
        this.label |= Integer.MIN_VALUE;
        return this.service.reviewBarrageToQa(0L, 0L, this, null, null);
    }
}
