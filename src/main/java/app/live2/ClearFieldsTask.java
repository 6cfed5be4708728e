package app.live2;

import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;

/**
 * Recomputes the send button state from both fields and the progress view. Every kind makes the
 * same call.
 */
public final class ClearFieldsTask extends o0.h_2 implements n0.a_2 {
    public final int kind;
    public final EditText $account;
    public final EditText $phone;
    public final TextView $progress;

    public ClearFieldsTask(EditText editText, EditText editText2, TextView textView, int i) {
        super(0);
        this.kind = i;
        this.$account = editText;
        this.$phone = editText2;
        this.$progress = textView;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                SessionHelper.updateSendEnabled(this.$account, this.$phone, this.$progress);
                return b0.h_2.a;
            default:
                SessionHelper.updateSendEnabled(this.$account, this.$phone, this.$progress);
                return b0.h_2.a;
        }
    }
}
