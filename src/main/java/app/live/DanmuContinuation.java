package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DanmuContinuation extends ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public DanmuContinuation(LiveApi liveApi, Continuation continuation) {
        super(continuation);
        this.owner = liveApi;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resume, so chooseTrainedModel continues from label rather
        // than starting a new call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.chooseTrainedModel(0L, 0L, null, null, this);
    }
}
