/*
 * Records the resumed value and a state label for a suspended saveRoomContent call, and calls it
 * again when resumed.
 */
package app.live;

import org.json.JSONException;

// Coroutine continuation of LiveApi.saveRoomContent
public final class SaveRoomContentContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public SaveRoomContentContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so label 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveRoomContent(null, null, this);
    }
}
