package app.live;

// Coroutine continuation of ApiClient.getOrderResult
public final class GetOrderResultContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public GetOrderResultContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) {
        this.result = value;
        // Keeps the resumed value in result and sets label's sign bit before re-entering
        // getOrderResult with this.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getOrderResult(null, null, this);
    }
}
