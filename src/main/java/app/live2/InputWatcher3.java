/*
 * Text watcher that refreshes a related view after each edit, with the view chosen by kind. Kinds
 * 0 to 2 pass the edited EditText (target) and a TextView (source) to a counter or character-count
 * updater. Any other kind validates a voice name through the MainActivity held in source. Only
 * afterTextChanged acts; the before and on callbacks do nothing.
 */
package app.live2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;

import com.alvavan.app.MainActivity;

public final class InputWatcher3 implements TextWatcher {
    public final int kind;
    public final KeyEvent.Callback source;
    public final View target;

    /**
     * afterTextChanged casts the fields according to kind. For kinds 0 to 2, target must be an
     * EditText and source a TextView; for any other kind, source must be a MainActivity. A
     * mismatch throws ClassCastException.
     */
    public InputWatcher3(KeyEvent.Callback callback, View view, int i) {
        this.kind = i;
        this.source = callback;
        this.target = view;
    }

    private final void beforeCounterChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void onCounterChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void beforeUsernameChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void onUsernameChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void beforeCharCountChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void onCharCountChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void beforeVoiceNameChange(int i, int i1, int i2, CharSequence sequence) {}

    private final void onVoiceNameChange(int i, int i1, int i2, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // Every kind other than 0, 1 or 2 falls to the default branch, so kind 5, for example,
        // also runs voice-name validation with target passed as a plain View.
        switch (this.kind) {
            case 0:
                TextView counterTv = (TextView) this.source;
                SessionHelper.updateInputCounter((EditText) this.target, counterTv);
                break;
            case 1:
                TextView usernameTv = (TextView) this.source;
                ViewUtils.updateCounter((EditText) this.target, usernameTv);
                break;
            case 2:
                ViewUtils.updateCharCount((EditText) this.target, (TextView) this.source);
                break;
            default:
                MainActivity instance = (MainActivity) this.source;
                View liveSettingsDialog = this.target;
                ViewUtils.validateVoiceName(instance, liveSettingsDialog);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    /**
     * Fixes kind to 2, so each edit runs the character-count update.
     */
    public InputWatcher3(EditText target, TextView source) {
        this.kind = 2;
        this.target = target;
        this.source = source;
    }
}
