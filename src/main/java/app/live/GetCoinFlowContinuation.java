package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetCoinFlowContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LiveApi this$0;

    public GetCoinFlowContinuation(LiveApi liveApi, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = liveApi;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Keeps the resumed value and sets the sign bit of label, then re-enters listCoinFlows with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.listCoinFlows(null, 0, 0, this);
    }
}
