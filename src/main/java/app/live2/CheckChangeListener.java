/*
 * Recomputes a selection summary whenever any watched checkbox changes state. It ignores which
 * button changed and its new state, and passes the shared checks list, counter view, limit and
 * rows list to LiveUpdateUtils.updateSelectionSummary. That lets one instance serve every checkbox
 * in the group.
 */
package app.live2;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.account.LiveUpdateUtils;

import java.util.ArrayList;
import java.util.List;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ArrayList checks;
    public final TextView counterTx;
    public final List rows;
    public final int limit;

    public CheckChangeListener(ArrayList arrayList, TextView textView, int i, ArrayList arrayList2) {
        this.checks = arrayList;
        this.counterTx = textView;
        this.limit = i;
        this.rows = arrayList2;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ArrayList checks = this.checks;
        TextView counterTx = this.counterTx;
        List rows = this.rows;
        LiveUpdateUtils.updateSelectionSummary(checks, counterTx, limit, (ArrayList) rows);
    }
}
