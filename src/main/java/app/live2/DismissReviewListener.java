/*
 * Clears the activity's lastLiveSession when the review dialog created for reviewId is dismissed,
 * but only if the field still holds that same id. This stops a late dismiss of an older dialog
 * from wiping the id of a newer session.
 */
package app.live2;

import android.content.DialogInterface;

import com.alvavan.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DismissReviewListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final long reviewId;

    public DismissReviewListener(MainActivity mainActivity, long j) {
        this.activity = mainActivity;
        this.reviewId = j;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "$this_showLiveReviewDialog");
        if (mainActivity.lastLiveSession == this.reviewId) {
            mainActivity.lastLiveSession = 0L;
        }
    }
}
