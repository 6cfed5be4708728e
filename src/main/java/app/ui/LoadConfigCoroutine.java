package app.ui;

import com.alvavan.app.MainActivity;

import app.continuation.ResumeHandle;
import app.core.CoreUtils;
import app.coroutine.CoroutineBlock;
import app.functions.BinaryCallback;
import app.functions.UnaryCallback;
import app.result.UnitValue;
import app.scope.TaskScope;
import app.suspension.SuspendMarker;

/**
 * Coroutine body that hands the brand code and result callback to
 * MainActivity.downloadVoiceSample.
 */
public final class LoadConfigCoroutine extends CoroutineBlock implements BinaryCallback {
    public final MainActivity $this_loadBrandConfig;
    public final String $code;
    public final UnaryCallback $onResult;

    public LoadConfigCoroutine(MainActivity mainActivity, String code, UnaryCallback onResult, ResumeHandle continuation) {
        super(continuation);
        this.$this_loadBrandConfig = mainActivity;
        this.$code = code;
        this.$onResult = onResult;
    }

    /**
     * Builds a fresh instance with the same captured activity, code and callback, so each launch
     * has its own continuation state.
     */
    @Override
    public final ResumeHandle create(Object obj, ResumeHandle continuation) {
        MainActivity mainActivity = this.$this_loadBrandConfig;
        String code = this.$code;
        UnaryCallback onResult = this.$onResult;
        return new LoadConfigCoroutine(mainActivity, code, onResult, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadConfigCoroutine) create((TaskScope) obj, (ResumeHandle) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker suspendMarker = SuspendMarker.COROUTINE_SUSPENDED;
        CoreUtils.throwOnFailure(obj);
        UnaryCallback onResult = this.$onResult;
        MainActivity mainActivity = this.$this_loadBrandConfig;
        BrandResultCallback callback = new BrandResultCallback(mainActivity, onResult, 0);
        return MainActivity.downloadVoiceSample(mainActivity, this.$code, callback);
    }
}
