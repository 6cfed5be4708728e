/*
 * Handles both buttons of the knowledge-base import dialog. The rows, checkboxes, question edits
 * and answer edits are parallel lists indexed by row position. On confirm, the checked rows are
 * validated and copied into new KbRow objects. The dialog closes and the callback receives the
 * selection only when every checked row has a non-empty question and answer.
 */
package app.live2;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvavan.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * 知识库导入弹窗的按钮：
 *  - mode 0：只关弹窗
 *  - 其余：收集被勾选的行，校验问题和答案非空，关弹窗后把结果交给 callback
 */
public final class KbImportConfirmListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    /**
     * Loop bounds come from rows.size(), so checks, questionEdits and answerEdits must each hold
     * at least that many entries in the same order.
     */
    public final List rows;
    public final ArrayList checks;
    public final ArrayList questionEdits;
    public final ArrayList answerEdits;
    public final MainActivity activity;
    public final Function1 callback;

    public KbImportConfirmListener(int mode, Dialog dialog, ArrayList rows, ArrayList checks, ArrayList questionEdits, ArrayList answerEdits, MainActivity activity, Function1 callback) {
        this.mode = mode;
        this.dialog = dialog;
        this.rows = rows;
        this.checks = checks;
        this.questionEdits = questionEdits;
        this.answerEdits = answerEdits;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = this.dialog;
        List rows = this.rows;
        ArrayList checks = this.checks;
        ArrayList questionEdits = this.questionEdits;
        ArrayList answerEdits = this.answerEdits;
        MainActivity act = this.activity;
        Function1 action = this.callback;
        if (mode == 0) {
            // 取消：只关弹窗
            dialog.dismiss();
            return;
        }
        // 确认导入：把勾选的行抽出来，校验 Q/A 非空
        ArrayList selected = new ArrayList<>();
        int lastIdx = rows.size();
        for (int i = 0; i < lastIdx; i++) {
            if (((CheckBox) checks.get(i)).isChecked()) {
                String trimmedQ = StringsKt.trim(((EditText) questionEdits.get(i)).getText().toString()).toString();
                String trimmedA = StringsKt.trim(((EditText) answerEdits.get(i)).getText().toString()).toString();
                // Validation stops at the first incomplete checked row and leaves the dialog open.
                // The toast numbers rows from 1, so index 2 reports "第 3 条".
                if (trimmedQ.length() == 0 || trimmedA.length() == 0) {
                    act.showShortToast("第 " + (i + 1) + " 条问题和答案都要填；不想要就取消勾选它");
                    return;
                }
                // The trimmed text replaces the original question and answer. The warnings are
                // carried over from the source row, and the last argument is always false.
                selected.add(new KbRow(trimmedQ, trimmedA, ((KbRow) rows.get(i)).warnings, false));
            }
        }
        if (selected.isEmpty()) {
            act.showShortToast("一条都没选，先勾选要保存的问答");
            return;
        }
        // 至少一条且 Q/A 完整 → 关弹窗 + 触发 callback
        dialog.dismiss();
        // The dialog is dismissed before the callback runs. A null callback still closes the
        // dialog but delivers nothing.
        if (action != null) action.invoke(selected);
    }
}
