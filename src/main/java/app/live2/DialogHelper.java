/*
 * Wraps a dialog and its result and tip TextViews so that background work can update them. The
 * text setters do nothing once the dialog is no longer showing, and dismissSafely never throws.
 */
package app.live2;

import android.app.Dialog;
import android.widget.TextView;

import kotlin.ResultKt;

public final class DialogHelper {
    public final Dialog dialog;
    public final TextView resultText;
    public final TextView tipText;

    public DialogHelper(Dialog dialog, TextView textView, TextView textView2) {
        this.dialog = dialog;
        this.resultText = textView;
        this.tipText = textView2;
    }

    public final void dismissSafely() {
        Dialog dialog = this.dialog;
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable th) {
            // Any exception from isShowing or dismiss is wrapped as a Result failure and
            // discarded, so callers never see it.
            ResultKt.createFailure(th);
        }
    }

    public final void showFetching() {
        if (this.dialog.isShowing()) {
            this.resultText.setText("正在取结果…");
        }
    }

    public final void setTip(String tip) {
        if (this.dialog.isShowing()) {
            this.tipText.setText(tip);
        }
    }
}
