package app.live;

// Coroutine continuation of LiveApi.queryTrainStatus
public final class GetTrainStatusContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public GetTrainStatusContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Stores the resumed value, sets label's sign bit, then calls queryTrainStatus again with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.queryTrainStatus(0L, null, this);
    }
}
