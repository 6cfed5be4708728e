/*
 * Resumes a suspended resolveLiveRoom call. The delivered result goes into input2, not input, and
 * stateBits gains its sign bit. resolveLiveRoom is then called again with this continuation; the
 * String input and long timestamp fields are left untouched here.
 */
package app.live;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class ResolveLiveRoomContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public LiveApi owner;
    public String input;
    public long timestamp;
    public Object input2;
    public int stateBits;
    public final LiveApi service;

    public ResolveLiveRoomContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input2 = result;
        this.stateBits |= Integer.MIN_VALUE;
        return service.resolveLiveRoom(0L, null, this);
    }
}
