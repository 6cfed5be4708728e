/*
 * Wraps one refresh as a no-argument function object. When invoked, it passes the account field,
 * phone field and progress label it was built with to SessionHelper.updateSendEnabled and returns
 * Unit, so a caller can hold the refresh as a Function0 and run it later.
 */
package app.live2;

import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearFieldsTask extends Lambda implements Function0 {
    public final int kind;
    public final EditText $account;
    public final EditText $phone;
    public final TextView $progress;

    public ClearFieldsTask(EditText editText, EditText editText2, TextView textView, int i) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.kind = i;
        this.$account = editText;
        this.$phone = editText2;
        this.$progress = textView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SessionHelper.updateSendEnabled(this.$account, this.$phone, this.$progress);
                return Unit.INSTANCE;
            default:
                SessionHelper.updateSendEnabled(this.$account, this.$phone, this.$progress);
                return Unit.INSTANCE;
        }
    }
}
