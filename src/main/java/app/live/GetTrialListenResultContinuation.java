package app.live;

// Coroutine continuation of LiveApi.queryTrialListenResult
public final class GetTrialListenResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public GetTrialListenResultContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Stores the resumed value and sets label's sign bit before calling queryTrialListenResult
        // again with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.queryTrialListenResult(0L, null, this);
    }
}
