/*
 * A no-argument function that starts tidying a recording's text. It disables one view on the page,
 * shows a progress toast, then launches TextCleanupCoroutine in the activity's lifecycle scope
 * with the text field, record id, that view and the label.
 */
package app.live2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.lifecycle.LifecycleOwnerKt;
import android.view.View;
import android.widget.EditText;

import com.alvavan.app.MainActivity;

public final class TidyRecordingTask extends Lambda implements Function0 {
    public final MainActivity $activity;
    public final EditText $textInput;
    public final View $view;
    public final long $recordId;
    public final String $label;

    public TidyRecordingTask(View view, MainActivity mainActivity, EditText editText, long j, String str) {
        super(0);
        this.$view = view;
        this.$activity = mainActivity;
        this.$textInput = editText;
        this.$recordId = j;
        this.$label = str;
    }

    @Override
    public final Object invoke() {
        View findViewById = this.$view.findViewById(2131231198);
        // The view may be absent from the layout; the null is still handed to the coroutine.
        if (findViewById != null) {
            // It is disabled before the launch, so the control cannot be tapped again while the
            // cleanup starts.
            findViewById.setEnabled(false);
        }
        MainActivity mainActivity = this.$activity;
        mainActivity.showShortToast("正在整理…");
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new TextCleanupCoroutine(mainActivity, this.$textInput, this.$recordId, findViewById, this.$label).invoke(cont));
        return Unit.INSTANCE;
    }
}
