package app.live;

// Coroutine continuation of ApiClient.startLive
public final class StartLiveContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public StartLiveContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) {
        this.result = value;
        // Stores the resumed value, sets label's sign bit, then calls startLive again with this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.startLive(null, null, this);
    }
}
