package app.live2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

/**
 * Watches the answer editor of one replay comment: keeps the typed text as that comment's draft
 * (so going back and returning restores it) and recomputes the submit button and helper lines.
 */
public final class DraftTextWatcher implements TextWatcher {
    public final HashMap drafts;
    public final DanmuRow row;
    public final EditText input;
    public final Ref.BooleanRef submitting;
    public final TextView submitButton;
    public final TextView emptyHint;
    public final TextView detailHint;

    public DraftTextWatcher(HashMap drafts, DanmuRow row, EditText input, Ref.BooleanRef submitting,
            TextView submitButton, TextView emptyHint, TextView detailHint) {
        this.drafts = drafts;
        this.row = row;
        this.input = input;
        this.submitting = submitting;
        this.submitButton = submitButton;
        this.emptyHint = emptyHint;
        this.detailHint = detailHint;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only the text after a change matters
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only the text after a change matters
    }

    @Override
    public void afterTextChanged(Editable s) {
        drafts.put(row.danmuId, s == null ? "" : s.toString());
        AnswerViewUpdater.updateSubmitState(input, submitting, submitButton, emptyHint, detailHint);
    }
}
