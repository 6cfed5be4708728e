/*
 * Continuation for listKnowledgeQa: on resume it stores the result in input and sets the sign bit
 * of its state field, leaving the lower bits as they were. It then calls listKnowledgeQa again
 * with itself.
 */
package app.live;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class ListKnowledgeQaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public LiveApi owner;
    public Object input;
    public int state;
    public final LiveApi service;

    public ListKnowledgeQaContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.state |= Integer.MIN_VALUE;
        return service.listKnowledgeQa(0L, null, this);
    }
}
