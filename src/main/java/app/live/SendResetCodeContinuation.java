/*
 * Keeps the resumed value and a state label for a suspended sendResetCode call, and re-invokes it
 * on resume.
 */
package app.live;

import org.json.JSONException;

// Coroutine continuation of LiveApi.sendResetCode
public final class SendResetCodeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public SendResetCodeContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // All three inputs go in as null, and this continuation is the last argument.
        return this.owner.sendResetCode(null, null, null, this);
    }
}
