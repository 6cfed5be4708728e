/*
 * A TextWatcher serves two behaviours picked by mode. Mode 0 refreshes a send button on every text
 * change through AssistantChat.updateSendButton. Any other mode, after each edit, passes the row
 * state and activity to ViewUtils.onEditorChanged and then refreshes a view. The untyped slots are
 * cast inside each callback, so a wrong type fails with ClassCastException on the first edit, not
 * at construction.
 */
package app.live2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import kotlin.jvm.internal.Ref;

// 按 mode 分派的文本监听：0 输入变化时刷新发送按钮，其余在输入后更新编辑状态
public final class InputWatcher2 implements TextWatcher {
    /**
     * Mode 0 acts only in onTextChanged and expects EditText, TextView and Ref.BooleanRef. Any other mode
     * acts only in afterTextChanged and expects MainActivity, EditorState and View.
     */
    public final int mode;
    public final KeyEvent.Callback target;
    public final Object state;
    public final Object button;

    public InputWatcher2(int mode, KeyEvent.Callback target, Object state, Object button) {
        this.mode = mode;
        this.target = target;
        this.state = state;
        this.button = button;
    }

    private final void ignoreEditable(Editable editable) {
    }

    private final void ignoreBefore(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreChange(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreChangeAlt(int start, int before, int count, CharSequence s) {
    }

    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                break;
            default:
                // The activity arrives through the KeyEvent.Callback slot, which Activity
                // implements.
                MainActivity activity = (MainActivity) target;
                // The editor state is updated before the view refresh, so the refresh runs after
                // the change has been recorded.
                ViewUtils.onEditorChanged((InputRow) state, activity);
                ViewUtils.refreshView((View) button);
                break;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                // This runs during every change, deletions included, so the button state follows
                // each keystroke.
                AssistantChat.updateSendButton((EditText) target, (TextView) state, (Ref.BooleanRef) button);
                break;
            default:
                break;
        }
    }
}
