/*
 * Continuation bound to LiveApi.addKnowledgeQa: on resume it keeps the incoming value in result
 * and re-enters that method, handing over this object as the continuation.
 */
package app.live;

import org.json.JSONException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonCallContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final LiveApi service;

    public JsonCallContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit of label is set by this OR; the other bits keep their values.
        this.label |= Integer.MIN_VALUE;
        return this.service.addKnowledgeQa(null, 0L, null, this);
    }
}
