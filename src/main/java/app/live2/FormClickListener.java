/*
 * Handles two unrelated form buttons with one listener class, and the constructor used fixes which
 * one. Kind 0 is the send-code button of the forgot-password form, and kind 1 is the confirm
 * button of the model activation dialog. The object fields are shared by both kinds with different
 * types, so onClick casts them back according to the kind. Kind 0 checks the phone number, locks
 * its button and launches SendCodeCoroutine. Kind 1 launches the activation task only for a
 * positive job id. Both coroutines run in the activity's lifecycle scope.
 */
package app.live2;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;

import java.util.regex.Pattern;

import org.json.JSONObject;

import app.account.SessionHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class FormClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView button;
    /**
     * Choice string for kind 1, or the hint text view for kind 0.
     */
    public final Object extra;
    /**
     * Dialog for kind 1, or the phone number input for kind 0.
     */
    public final KeyEvent.Callback input;
    public final int kind;
    /**
     * The dialog's JSON data for kind 1, or the root form view for kind 0.
     */
    public final Object payload;
    /**
     * Token string for kind 1, or the PendingEntry flow for kind 0.
     */
    public final Object secondary;

    public FormClickListener(String str, Dialog dialog, MainActivity mainActivity, String str2, JSONObject jSONObject, TextView textView) {
        this.kind = 1;
        this.extra = str;
        this.input = dialog;
        this.activity = mainActivity;
        this.secondary = str2;
        this.payload = jSONObject;
        this.button = textView;
    }

    public FormClickListener(TextView textView, EditText editText, MainActivity mainActivity, TextView textView2, PendingEntry reportCursor, View view) {
        this.kind = 0;
        this.button = textView;
        this.input = editText;
        this.activity = mainActivity;
        this.extra = textView2;
        this.secondary = reportCursor;
        this.payload = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "$this_bindForgotPassword");
                PendingEntry reportCursor = (PendingEntry) this.secondary;
                Intrinsics.checkNotNullParameter(reportCursor, "$flow");
                View view2 = (View) this.payload;
                Intrinsics.checkNotNullParameter(view2, "$v");
                TextView textView = this.button;
                // A disabled button means a send is already under way, so repeated taps are
                // ignored.
                if (textView.isEnabled()) {
                    // Spaces are removed anywhere in the text and then the ends are trimmed, so
                    // "138 0013 8000" becomes "13800138000".
                    String trim = StringsKt.trim((CharSequence) StringsKt.replace(((EditText) this.input).getText().toString(), " ", "", false)).toString();
                    // Accepts exactly 11 digits, where the first is 1 and the second is 3 to 9.
                    // For example, "13800138000" passes, but "12800138000" and any 10-digit number
                    // fail with a toast.
                    Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    Intrinsics.checkNotNullParameter(trim, "input");
                    if (!pattern.matcher(trim).matches()) {
                        SessionHelper.showToast(mainActivity, "请输入正确的手机号");
                        return;
                    }
                    // The button is locked before the launch, so a second tap stops at the enabled
                    // check above. The coroutine receives this button along with the hint view,
                    // the flow and the form view.
                    textView.setEnabled(false);
                    textView.setText("发送中…");
                    TextView textView2 = (TextView) this.extra;
                    textView2.setVisibility(8);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SendCodeCoroutine(trim, reportCursor, textView2, mainActivity, view2, textView).invoke(cont));
                    return;
                }
                return;
            default:
                String str = (String) this.extra;
                Intrinsics.checkNotNullParameter(str, "$choice");
                Dialog dialog = (Dialog) this.input;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                MainActivity mainActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity2, "$activity");
                String str2 = (String) this.secondary;
                Intrinsics.checkNotNullParameter(str2, "$token");
                JSONObject jSONObject = (JSONObject) this.payload;
                Intrinsics.checkNotNullParameter(jSONObject, "$data");
                TextView textView3 = this.button;
                Intrinsics.checkNotNullParameter(textView3, "$okBtn");
                // A missing jobId reads as 0, so nothing is launched and the button stays enabled.
                long optLong = jSONObject.optLong("jobId", 0L);
                if (optLong > 0) {
                    // Disabled first so repeated taps cannot start a second activation task.
                    textView3.setEnabled(false);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ModelActivationTaskKt.modelActivationTask(mainActivity2, dialog, str, str2, optLong, cont));
                    return;
                }
                return;
        }
    }
}
