package app.live;

// Coroutine continuation of ApiClient.getTrialListenResult
public final class GetTrialListenResultContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetTrialListenResultContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) {
        this.result = value;
        // Stores the resumed value and sets label's sign bit before calling getTrialListenResult
        // again with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getTrialListenResult(0L, this, null);
    }
}
