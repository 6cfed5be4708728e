/*
 * Continuation bound to LiveApi.startTraining: on resume it records the value in result and calls
 * startTraining again, passing this object as its continuation.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RoomStatusContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final LiveApi service;

    public RoomStatusContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR with Integer.MIN_VALUE sets the top bit of label and keeps the remaining bits.
        this.label |= Integer.MIN_VALUE;
        return this.service.startTraining(null, null, null, null, 0L, 0L, this);
    }
}
