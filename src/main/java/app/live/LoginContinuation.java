/*
 * Resumes login: the delivered result is saved in input and the sign bit of stateBits is set,
 * keeping its lower bits. login is then called again with four nulls and this continuation.
 */
package app.live;

import org.json.JSONException;

// Kotlin suspend fun 的状态机 continuation 类（由编译器为挂起点自动生成）：
public final class LoginContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object input;
    public int stateBits;
    public final LiveApi service;

    public LoginContinuation(LiveApi service, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        this.stateBits |= Integer.MIN_VALUE;
        return service.login(null, null, null, null, this);
    }
}
