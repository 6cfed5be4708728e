/*
 * Handles keyboard actions for the forgot-password form. Any editor action, whatever its id or key
 * event, passes the code field, phone field, activity and pending entry to
 * SessionHelper.verifyAndProceed.
 */
package app.live2;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;

import com.alvavan.app.MainActivity;

public final class ForgotPasswordEditorListener implements TextView.OnEditorActionListener {
    public final PendingEntry $flow;
    public final MainActivity $this_bindForgotPassword;
    public final EditText $codeInput;
    public final EditText $phoneInput;

    public ForgotPasswordEditorListener(EditText editText, EditText editText2, MainActivity mainActivity, PendingEntry reportCursor) {
        this.$codeInput = editText;
        this.$phoneInput = editText2;
        this.$this_bindForgotPassword = mainActivity;
        this.$flow = reportCursor;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        MainActivity mainActivity = this.$this_bindForgotPassword;
        PendingEntry flow = this.$flow;
        SessionHelper.verifyAndProceed(this.$codeInput, this.$phoneInput, mainActivity, flow);
        // Returning true marks the action as consumed, so the keyboard's default handling does not
        // also run.
        return true;
    }
}
