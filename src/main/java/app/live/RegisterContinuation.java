package app.live;

import org.json.JSONException;

// Coroutine continuation of ApiClient.register
public final class RegisterContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public RegisterContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) throws JSONException {
        this.result = value;
        // Keeps the resumed value in result and sets label's sign bit, then re-enters register
        // with this as continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.register(null, null, null, null, null, null, this);
    }
}
