/*
 * A one-argument callback that takes a raw string, checks that it is non-null, and reposts it to
 * the activity's UI thread wrapped in an InlineCheckTask. This lets a producer on any thread
 * deliver the text while the view work runs on the main thread. Mode 0 builds a task with mode 0,
 * and any other mode builds one with mode 1. The callback returns Unit in both cases.
 */
package app.live2;

import android.view.View;

import com.alvavan.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InlineRawDispatcher extends Lambda implements Function1 {
    public final int mode;
    public final MainActivity activity;
    public final View view;

    public InlineRawDispatcher(MainActivity mainActivity, View view, int i) {
        super(1);
        this.mode = i;
        this.activity = mainActivity;
        this.view = view;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                // A null raw value throws here, before anything is posted.
                Intrinsics.checkNotNullParameter(str, "raw");
                View view = this.view;
                MainActivity mainActivity = this.activity;
                // runOnUiThread runs the task at once if the caller is already on the UI thread;
                // otherwise it queues the task.
                mainActivity.runOnUiThread(new InlineCheckTask(mainActivity, view, str, 0));
                return Unit.INSTANCE;
            default:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "raw");
                View view2 = this.view;
                MainActivity mainActivity2 = this.activity;
                mainActivity2.runOnUiThread(new InlineCheckTask(mainActivity2, view2, str2, 1));
                return Unit.INSTANCE;
        }
    }
}
