/*
 * Carries the resumed value and a state label for a suspended previewReply call, and hands control
 * back to it.
 */
package app.live;

import org.json.JSONException;

// Coroutine continuation of LiveApi.previewReply
public final class PreviewReplyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final LiveApi owner;
    public Object result;
    public int label;

    public PreviewReplyContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // All six inputs go in as null, 0L or 0.0, leaving this continuation as the only
        // non-default argument.
        return this.owner.previewReply(null, 0L, null, 0L, 0.0, 0.0, this);
    }
}
