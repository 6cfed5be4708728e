/*
 * Toggles the visibility of one target view on click and rewrites a label so the label describes
 * the state just entered. Kind 0 and every other kind differ only in the label text and in how a
 * null target is treated.
 */
package app.live2;

import android.view.View;
import android.widget.TextView;

/**
 * 折叠/展开切换：切换 target 的显示状态并更新 label 文案。
 *  0 = 系统违禁词列表
 *  其余 = 录音要求
 */
public final class ExpandToggleListener implements View.OnClickListener {
    public final int kind;
    public final View target;
    public final TextView label;

    public ExpandToggleListener(View target, TextView label, int kind) {
        this.target = target;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                View tgt = this.target;
                View tgt2 = tgt;
                // getVisibility() == 0 means View.VISIBLE. A visible target is hidden and the
                // label switches to the expand prompt. A null target counts as hidden, so only the
                // label changes, and it shows the collapse text.
                boolean showing = tgt2 != null && tgt2.getVisibility() == 0;
                if (tgt2 != null) tgt2.setVisibility(showing ? View.GONE : View.VISIBLE);
                TextView lbl = this.label;
                lbl.setText((showing
                        ? "系统自带 58 条违禁词 · 点这里展开查看 ⌄"
                        : "系统自带 58 条违禁词 · 收起 ⌃"));
                return;
            }
            default: {
                View tgt3 = this.target;
                View tgt4 = tgt3;
                // With a null target, collapsed is true and the label shows "▴" even though
                // nothing was shown. The label itself has no null check and must be non-null.
                boolean collapsed = tgt4 == null || tgt4.getVisibility() != 0;
                if (tgt4 != null) tgt4.setVisibility(collapsed ? View.VISIBLE : View.GONE);
                TextView lbl2 = this.label;
                lbl2.setText((collapsed ? "录音要求 ▴" : "录音要求 ▾"));
                return;
            }
        }
    }
}
