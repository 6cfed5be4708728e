/*
 * Continuation for getLastAdvancedSettings: on resume it stores the result in input and ORs
 * Integer.MIN_VALUE into stateBits, which makes it negative. It then re-enters
 * getLastAdvancedSettings with itself as the continuation argument.
 */
package app.live;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class GetLastAdvancedSettingsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object input;
    public int stateBits;
    public final LiveApi service;

    public GetLastAdvancedSettingsContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        return service.getLastAdvancedSettings(0L, null, this);
    }
}
