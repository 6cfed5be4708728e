package app.live;

import org.json.JSONException;

import e0.Continuation;
import g0.ContinuationImpl;

public final class JsonCallContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final ApiClient service;

    public JsonCallContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object n(Object result) throws JSONException {
        this.result = result;
        // Sets the sign bit of label only. JSONException is declared for the call below.
        this.label |= Integer.MIN_VALUE;
        return this.service.addKnowledgeQa(null, 0L, null, this);
    }
}
