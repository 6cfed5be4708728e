package app.live;

import e0.Continuation;
import g0.ContinuationImpl;

public final class RoomStatusContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final ApiClient service;

    public RoomStatusContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // Sets only the sign bit; the low bits of label keep their value, and repeating this
        // changes nothing.
        this.label |= Integer.MIN_VALUE;
        return this.service.startModelTraining(null, null, null, null, 0L, 0L, this);
    }
}
