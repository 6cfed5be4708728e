/*
 * Repeating runnable that refreshes a resend button view through SessionHelper.updateResendButton.
 * It reposts itself on frame every 500 ms until the current time reaches the entry's timestamp.
 * Both kind branches run the same steps.
 */
package app.live2;

import android.view.View;
import android.widget.TextView;

import app.account.SessionHelper;

public final class ProgressPollRunnable implements Runnable {
    public final int kind;
    public final TextView view;
    public final PendingEntry state;
    public final View frame;

    public ProgressPollRunnable(PendingEntry pendingEntry, View view2, TextView textView, int i) {
        this.kind = i;
        this.state = pendingEntry;
        this.frame = view2;
        this.view = textView;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PendingEntry pendingEntry = this.state;
                TextView textView = this.view;
                SessionHelper.updateResendButton(pendingEntry, textView);
                // The view is updated before the time check, so the last run, at or past the
                // timestamp, still refreshes it once. Example: with 1.2 s left, runs happen at
                // about 0, 0.5, 1.0 and 1.5 s, and the one at 1.5 s posts nothing more.
                if (System.currentTimeMillis() < pendingEntry.timestamp) {
                    this.frame.postDelayed(this, 500);
                    return;
                }
                return;
            default:
                PendingEntry pendingEntry2 = this.state;
                TextView textView2 = this.view;
                SessionHelper.updateResendButton(pendingEntry2, textView2);
                if (System.currentTimeMillis() < pendingEntry2.timestamp) {
                    this.frame.postDelayed(this, 500);
                    return;
                }
                return;
        }
    }
}
