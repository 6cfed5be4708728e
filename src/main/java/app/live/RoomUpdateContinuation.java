/*
 * Continuation bound to LiveApi.requestTrialListen: on resume it stores the value in result and
 * calls that method again, passing this object as its continuation.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RoomUpdateContinuation extends ContinuationImpl {

    /**
     * Apart from result and label, these public fields are never written or read by this class
     * itself.
     */
    public Object result;
    public LiveApi client;
    public String livePositionId;
    public int label;
    public long startTime;
    public String roomName;
    public String audioModels;
    public long endTime;

    public final LiveApi service;

    public RoomUpdateContinuation(LiveApi apiClient, Continuation continuation) {
        super(continuation);
        this.service = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit of label; the lower bits stay as they were.
        this.label |= Integer.MIN_VALUE;
        return this.service.requestTrialListen(0L, 0L, null, null, this);
    }
}
