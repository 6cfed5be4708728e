package app.live;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class GetNextAudioContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object input;
    public int stateBits;
    public final LiveApi service;

    public GetNextAudioContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // Stores the result and sets the top bit of stateBits before re-entering fetchNextAudio with
        // this.
        this.stateBits |= Integer.MIN_VALUE;
        return service.fetchNextAudio(0L, null, this);
    }
}
