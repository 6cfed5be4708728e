/*
 * Clears the shared ReviewUi.isPlaying flag whenever the dialog it listens to is dismissed.
 */
package app.live2;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ReviewUi.isPlaying = false;
    }
}
