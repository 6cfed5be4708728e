/*
 * Keeps the resumed value and a state label for a suspended getOrderResult call, and re-enters
 * that method on resume.
 */
package app.live;

// Coroutine continuation of LiveApi.getOrderResult
public final class GetOrderResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public GetOrderResultContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // OR-ing in the sign bit keeps the low bits, so label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getOrderResult(null, null, this);
    }
}
