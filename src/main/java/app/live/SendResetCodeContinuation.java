package app.live;

import org.json.JSONException;

// Coroutine continuation of ApiClient.sendResetCode
public final class SendResetCodeContinuation extends g0.c_2 {
    public final ApiClient owner;
    public Object result;
    public int label;

    public SendResetCodeContinuation(ApiClient apiClient, e0.d_2 continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object n(Object value) throws JSONException {
        this.result = value;
        // Keeps the resumed value and sets label's sign bit before re-entering sendResetCode with
        // this as continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendResetCode(null, null, null, this);
    }
}
