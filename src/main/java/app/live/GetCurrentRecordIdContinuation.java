/*
 * Holds the resume state for LiveApi.getCurrentRecordId, including the long J$0; on resume it
 * keeps the result and re-enters that method with 0L, null and itself.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetCurrentRecordIdContinuation extends ContinuationImpl {
    public long J$0;
    public Object result;
    public int label;
    public final LiveApi this$0;

    public GetCurrentRecordIdContinuation(LiveApi liveApi, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = liveApi;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Only bit 31 changes, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getCurrentRecordId(0L, null, this);
    }
}
