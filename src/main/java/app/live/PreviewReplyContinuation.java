package app.live;

import org.json.JSONException;

// Coroutine continuation of ApiClient.previewReply
public final class PreviewReplyContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public PreviewReplyContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) throws JSONException {
        this.result = value;
        // Keeps the resumed value and sets label's sign bit before re-entering previewReply with
        // this as continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.previewReply(null, 0L, null, 0L, 0.0, 0.0, this);
    }
}
