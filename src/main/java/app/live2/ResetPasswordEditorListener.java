/*
 * Handles keyboard actions for the reset-password form and submits it the same way the reset
 * button does. Any editor action passes the two text fields, the activity and the two labels to
 * SessionHelper.submitReset and reports the action as consumed.
 */
package app.live2;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;

import com.alvavan.app.MainActivity;

public final class ResetPasswordEditorListener implements TextView.OnEditorActionListener {
    public final EditText $account;
    public final TextView $progress;
    public final MainActivity $this_bindResetPassword;
    public final TextView $listBox;
    public final EditText $phone;

    public ResetPasswordEditorListener(TextView textView, EditText editText, EditText editText2, MainActivity mainActivity, TextView textView2) {
        this.$listBox = textView;
        this.$account = editText;
        this.$phone = editText2;
        this.$this_bindResetPassword = mainActivity;
        this.$progress = textView2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        MainActivity mainActivity = this.$this_bindResetPassword;
        // The argument order matches MultiActionClickListener kind 0, so the keyboard and the
        // button behave alike.
        SessionHelper.submitReset(this.$listBox, this.$account, this.$phone, mainActivity, this.$progress);
        return true;
    }
}
