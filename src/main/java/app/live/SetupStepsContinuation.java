/*
 * Continuation bound to LiveApi.getTutorialLinks: on resume it saves the value in result and calls
 * that method again with this object as its continuation.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetupStepsContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final LiveApi service;

    public SetupStepsContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves the lower bits untouched.
        this.label |= Integer.MIN_VALUE;
        return this.service.getTutorialLinks(this);
    }
}
