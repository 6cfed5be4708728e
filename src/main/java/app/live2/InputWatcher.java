/*
 * A TextWatcher that acts only after the text has changed, choosing its action by mode. In mode 0,
 * target is treated as a no-argument callback and invoked. In any other mode, target is treated as
 * the MainActivity and the QA list is re-rendered. target therefore has to match mode, or the cast
 * in afterTextChanged throws ClassCastException. The before-change and during-change callbacks do
 * nothing.
 */
package app.live2;

import android.text.Editable;
import android.text.TextWatcher;

import com.alvavan.app.MainActivity;

import kotlin.jvm.functions.Function0;

public final class InputWatcher implements TextWatcher {
    public final int mode;
    public final Object target;

    public InputWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreBeforeChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreTextChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreBeforeChangeAlt(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreTextChangeAlt(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            // This runs on every edit, including programmatic setText calls, so the callback fires
            // once per change.
            case 0:
                ((Function0) this.target).invoke();
                return;
            // The edited text is not passed on; renderQaList only receives the activity.
            default:
                LiveUiHelper.renderQaList((MainActivity) this.target);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }
}
