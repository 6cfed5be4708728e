/*
 * Continuation for getRoomDetail: invokeSuspend records the result in input and sets the top bit
 * of stateBits. It then calls getRoomDetail again with 0L, null and itself, returning whatever
 * that call returns.
 */
package app.live;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class GetRoomDetailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public LiveApi owner;
    public Object input;
    public int stateBits;
    public final LiveApi service;

    public GetRoomDetailContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        return service.getRoomDetail(0L, null, this);
    }
}
