/*
 * Starts the app update download as a coroutine body. It calls AppUpdater.downloadApk with the
 * activity, the update info and an InlineLoginCallback built from the progress state and two text
 * views. invoke gets a fresh instance from create, bound to the given continuation, and runs
 * invokeSuspend. That body does no suspending of its own and returns whatever downloadApk returns
 * as the coroutine's result.
 */
package app.live2;

import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvProgress;

import app.autoend.AppUpdater;
import app.live.AppUpdateInfo;
import okhttp3.OkHttpClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity $activity;
    public final AppUpdateInfo $session;
    /**
     * Progress state passed on to the callback along with the two text views.
     */
    public final SvProgress $state;
    public final TextView $tv;
    public final TextView $tvHint;

    public ProgressLoadCoroutine(MainActivity mainActivity, AppUpdateInfo appUpdateInfo, SvProgress svProgress, TextView textView, TextView textView2, Continuation continuation) {
        super(2, continuation);
        this.$activity = mainActivity;
        this.$session = appUpdateInfo;
        this.$state = svProgress;
        this.$tv = textView;
        this.$tvHint = textView2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Carries all five captured values over to the new instance.
        return new ProgressLoadCoroutine(this.$activity, this.$session, this.$state, this.$tv, this.$tvHint, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProgressLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the download starts.
        ResultKt.throwOnFailure(obj);
        OkHttpClient httpClient = AppUpdater.httpClient;
        MainActivity mainActivity = this.$activity;
        SvProgress svProgress = this.$state;
        TextView textView = this.$tv;
        AppUpdateInfo appUpdateInfo = this.$session;
        TextView textView2 = this.$tvHint;
        // The callback is built here, so each run gets its own callback holding the same views and
        // update info as the download.
        return AppUpdater.downloadApk(mainActivity, appUpdateInfo, new InlineLoginCallback(mainActivity, svProgress, textView, appUpdateInfo, textView2));
    }
}
