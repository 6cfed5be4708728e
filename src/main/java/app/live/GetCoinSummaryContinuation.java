/*
 * Holds the resume state for LiveApi.getCoinSummary; on resume it keeps the result and calls that
 * method again with 0, null and itself.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetCoinSummaryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LiveApi this$0;

    public GetCoinSummaryContinuation(LiveApi liveApi, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = liveApi;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Only bit 31 changes, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getCoinSummary(0, null, this);
    }
}
