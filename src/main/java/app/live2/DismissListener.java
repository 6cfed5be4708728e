/*
 * Runs one of three actions when a dialog is dismissed, chosen by mode: mode 0 clears the
 * activity's audioReady flag, mode 1 calls releasePreview, and any other mode invokes an optional
 * Function0.
 */
package app.live2;

import android.content.DialogInterface;

import com.alvavan.app.MainActivity;
import kotlin.jvm.functions.Function0;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object payload;

    /**
     * The payload's type must match the mode (a MainActivity for 0 and 1, a Function0 or null
     * otherwise); a mismatch throws ClassCastException at dismiss time.
     */
    public DismissListener(int i, Object mainActivity) {
        this.mode = i;
        this.payload = mainActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.mode;
        Object mainActivity = this.payload;
        switch (i) {
            case 0:
                ((MainActivity) mainActivity).audioReady = false;
                return;
            case 1:
                ((MainActivity) mainActivity).releasePreview();
                return;
            default:
                Function0 doneCallback = (Function0) mainActivity;
                if (doneCallback == null) {
                    return;
                } else {
                    doneCallback.invoke();
                }
                return;
        }
    }
}
