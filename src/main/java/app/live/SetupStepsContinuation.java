package app.live;

import e0.Continuation;
import g0.ContinuationImpl;

public final class SetupStepsContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final ApiClient service;

    public SetupStepsContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object n(Object result) {
        this.result = result;
        // Only the sign bit is set, so the low bits of label are preserved.
        this.label |= Integer.MIN_VALUE;
        return this.service.getTutorialLinks(this);
    }
}
