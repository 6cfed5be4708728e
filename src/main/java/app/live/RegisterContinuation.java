/*
 * Stores the resumed value and a state label for a suspended register call, then re-enters
 * register.
 */
package app.live;

import org.json.JSONException;

// Coroutine continuation of LiveApi.register
public final class RegisterContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public RegisterContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // All six arguments are null; label's sign bit was set just before, so label 1 becomes
        // -2147483647.
        return this.owner.register(null, null, null, null, null, null, this);
    }
}
