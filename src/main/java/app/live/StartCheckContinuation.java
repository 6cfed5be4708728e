/*
 * Continuation bound to LiveApi.stopLiveRoom: on resume it saves the value in result and calls
 * stopLiveRoom again with this object as its continuation.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartCheckContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final LiveApi service;

    public StartCheckContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and leaves its other bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.service.stopLiveRoom(0L, null, this);
    }
}
