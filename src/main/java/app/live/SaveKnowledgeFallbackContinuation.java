package app.live;

// Coroutine continuation of ApiClient.saveKnowledgeFallback
public final class SaveKnowledgeFallbackContinuation extends g0.c_2 {
    public ApiClient savedClient;
    public final ApiClient owner;
    public Object result;
    public int label;

    public SaveKnowledgeFallbackContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) {
        this.result = value;
        // Keeps the resumed value and sets label's sign bit, then re-enters saveKnowledgeFallback
        // with this as continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveKnowledgeFallback(null, 0L, null, this);
    }
}
