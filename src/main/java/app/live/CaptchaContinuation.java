/*
 * Suspension state for LiveApi.checkVersion. invokeSuspend stores the resumed value, sets the sign
 * bit of label to mark a resume, and calls checkVersion again with itself so execution continues
 * from label.
 */
package app.live;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CaptchaContinuation extends ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;
    public LiveApi savedOwner;

    public CaptchaContinuation(LiveApi liveApi, Continuation continuation) {
        super(continuation);
        this.owner = liveApi;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.checkVersion(0, null, this);
    }
}
