/*
 * No-argument action that passes its two edit texts and two text views to
 * SessionHelper.checkPasswordMatch each time it is invoked, then returns Unit. kind selects a
 * switch branch, but every branch makes the same call with the same arguments in the same order.
 * Because of that, the constructor arguments must be given in the order checkPasswordMatch
 * expects: first field, second field, then the two views.
 */
package app.live2;

import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClearFieldsAction extends Lambda implements Function0 {
    public final int kind;
    public final EditText target;
    public final EditText target2;

    public final TextView view;

    public final TextView view2;

    public ClearFieldsAction(EditText editText, EditText editText2, TextView textView, TextView textView2, int i) {
        super(0);
        this.kind = i;
        this.target = editText;
        this.target2 = editText2;
        this.view = textView;
        this.view2 = textView2;
    }

    /**
     * Unit.INSTANCE is returned because a Kotlin Function0 must yield a value even when the action
     * produces none.
     */
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                TextView textView = this.view;
                TextView textView2 = this.view2;
                SessionHelper.checkPasswordMatch(this.target, this.target2, textView, textView2);
                return Unit.INSTANCE;
            default:
                TextView textView3 = this.view;
                TextView textView4 = this.view2;
                SessionHelper.checkPasswordMatch(this.target, this.target2, textView3, textView4);
                return Unit.INSTANCE;
        }
    }
}
