package app.live;

// Coroutine continuation of ApiClient.getTrainStatus
public final class GetTrainStatusContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetTrainStatusContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) {
        this.result = value;
        // Stores the resumed value, sets label's sign bit, then calls getTrainStatus again with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getTrainStatus(0L, this, null);
    }
}
