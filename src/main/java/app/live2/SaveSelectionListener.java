/*
 * Runs on every check-state change, both checking and unchecking. It refreshes the selection
 * summary through LiveUpdateUtils, then rewrites the save button's label with the count supplied
 * by selectedCount.
 */
package app.live2;

import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.account.LiveUpdateUtils;

import kotlin.jvm.functions.Function0;

/**
 * 勾选变化时刷新计数，并更新「保存选中的 N 条」按钮文案。
 */
public final class SaveSelectionListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView saveText;
    public final Function0 selectedCount;
    public final ArrayList checks;
    public final TextView counterText;
    public final int maxCount;
    public final List rows;

    /**
     * rows is accepted only as an ArrayList, which keeps the cast in onCheckedChanged valid.
     */
    public SaveSelectionListener(TextView saveText, Function0 selectedCount, ArrayList checks, TextView counterText, int maxCount, ArrayList rows) {
        this.saveText = saveText;
        this.selectedCount = selectedCount;
        this.checks = checks;
        this.counterText = counterText;
        this.maxCount = maxCount;
        this.rows = rows;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean z) {
        TextView saveText = this.saveText;
        Function0 selectedCount = this.selectedCount;
        ArrayList checks = this.checks;
        TextView counterText = this.counterText;
        int maxCount = this.maxCount;
        List rows = this.rows;
        // The summary refresh runs before selectedCount is invoked, so both texts reflect the same
        // toggle.
        LiveUpdateUtils.updateSelectionSummary(checks, counterText, maxCount, (ArrayList) rows);
        // The count is computed on demand rather than stored; a result of 3 gives "保存选中的 3 条".
        saveText.setText("保存选中的 " + selectedCount.invoke() + " 条");
    }
}
