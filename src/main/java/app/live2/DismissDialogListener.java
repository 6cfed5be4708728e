/*
 * Closes the dialog it was constructed with when its view is clicked. The kind field picks a
 * branch of the switch, but each of the three branches, including default, calls dismiss on the
 * same dialog, so any kind value behaves identically.
 */
package app.live2;

import android.app.Dialog;
import android.view.View;

/**
 * 点击后关闭所给弹窗；各 kind 行为相同。
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DismissDialogListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Dialog d = this.dialog;
                d.dismiss();
                return;
            }
            case 1: {
                Dialog d = this.dialog;
                d.dismiss();
                return;
            }
            default: {
                Dialog d = this.dialog;
                d.dismiss();
                return;
            }
        }
    }
}
