/*
 * Handles a tap on the export button of the live review dialog. It rejects repeat or too-early
 * taps, locks the button into a grey busy state, and launches the export coroutine in the
 * activity's lifecycle scope. The exporting flag shared through the BooleanRef and the activity's
 * muted flag are both raised here. ExportTableActionKt.exportTableAction then receives that flag,
 * the button, the hint view and the source URL.
 */
package app.live2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ExportClickListener implements View.OnClickListener {
    public final Ref.BooleanRef $exporting;
    public final MainActivity $this_showLiveReviewDialog;
    public final TextView $exportTx;
    public final int $grayC;
    public final TextView $hintTx;
    public final long $wsId;
    public final int $wsSpan;
    public final String $sourceUrl;

    public ExportClickListener(Ref.BooleanRef booleanRef, MainActivity mainActivity, TextView textView, int i, TextView textView2, long j, int i2, String str) {
        this.$exporting = booleanRef;
        this.$this_showLiveReviewDialog = mainActivity;
        this.$exportTx = textView;
        this.$grayC = i;
        this.$hintTx = textView2;
        this.$wsId = j;
        this.$wsSpan = i2;
        this.$sourceUrl = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The shared BooleanRef stops a second export from starting while one is still running.
        if (this.$exporting.element) {
            return;
        }
        MainActivity mainActivity = this.$this_showLiveReviewDialog;
        // muted is raised below at the same moment as exporting, so taps are ignored while either
        // one stays set.
        if (mainActivity.muted) {
            return;
        }
        TextView textView = this.$exportTx;
        TextView textView2 = this.$hintTx;
        // Ignore a second tap that comes right after the previous export
        if (System.currentTimeMillis() - mainActivity.lastAttemptTime < 800) {
            // A tap within 800 ms of lastAttemptTime only shows a grey hint and exports nothing.
            // For example, an attempt at t=500 and a tap at t=1000 are 500 ms apart, so the tap is
            // rejected.
            LiveUpdateUtils.setTextOrHide(textView2, "刚刚已经导出过一次了，稍等一下再点。", Color.parseColor("#8A8F99"));
            return;
        }
        // Both flags are raised before the launch, so a tap that arrives before the coroutine
        // starts is already rejected.
        this.$exporting.element = true;
        this.$this_showLiveReviewDialog.muted = true;
        textView.setEnabled(false);
        textView.setText("导出中…");
        textView.setTextColor(this.$grayC);
        // The coroutine runs in the activity's lifecycleScope, so it is cancelled if the activity
        // is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.$this_showLiveReviewDialog), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ExportTableActionKt.exportTableAction(this.$this_showLiveReviewDialog, this.$wsId, this.$wsSpan, this.$exporting, this.$exportTx, this.$sourceUrl, this.$hintTx, cont));
    }
}
