/*
 * Keeps the resumed value and a state label for a suspended saveKnowledgeFallback call, and
 * re-enters it on resume.
 */
package app.live;

// Coroutine continuation of LiveApi.saveKnowledgeFallback
public final class SaveKnowledgeFallbackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public LiveApi savedClient;
    public final LiveApi owner;
    public Object result;
    public int label;

    public SaveKnowledgeFallbackContinuation(LiveApi apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // Passes null, 0L and null for the three inputs along with this continuation, and hands
        // the method's return straight back.
        return this.owner.saveKnowledgeFallback(null, 0L, null, this);
    }
}
