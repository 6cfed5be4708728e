/*
 * Saves the resumed value and a state label for a suspended startLive call, and re-enters
 * startLive with it.
 */
package app.live;

// Coroutine continuation of LiveApi.startLive
public final class StartLiveContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public StartLiveContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // Both inputs are null, and whatever startLive returns goes back to the resumer.
        return this.owner.startLive(null, null, this);
    }
}
