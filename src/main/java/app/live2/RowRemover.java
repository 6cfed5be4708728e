/*
 * Removes a row from its root ViewGroup in two steps. Kind 0 fades the row out over 140 ms and
 * schedules a kind 1 instance as the animation's end action. Kind 1 detaches the row and clears
 * ToastHelper.currentToast if it still points at this row. Both steps throw when row or root is
 * null.
 */
package app.live2;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

public final class RowRemover implements Runnable {
    public final int kind;
    public final LinearLayout row;
    public final ViewGroup root;

    public RowRemover(LinearLayout linearLayout, ViewGroup viewGroup, int i) {
        this.kind = i;
        this.row = linearLayout;
        this.root = viewGroup;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LinearLayout row = this.row;
                Intrinsics.checkNotNullParameter(row, "$row");
                ViewGroup container = this.root;
                Intrinsics.checkNotNullParameter(container, "$root");
                row.animate().alpha(0.0f).setDuration(140L).withEndAction(new RowRemover(row, container, 1)).start();
                break;
            default:
                LinearLayout msgView = this.row;
                Intrinsics.checkNotNullParameter(msgView, "$row");
                ViewGroup wm = this.root;
                Intrinsics.checkNotNullParameter(wm, "$root");
                // Any error from removeView is caught and wrapped in a failure result that is then
                // discarded, so the currentToast reset below still runs.
                try {
                    wm.removeView(msgView);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                if (ToastHelper.currentToast == msgView) {
                    ToastHelper.currentToast = null;
                    break;
                }
                break;
        }
    }
}
