/*
 * Selects one voice script line when its chip is tapped. The current selection lives in a
 * caller-supplied IntRef, so every listener given the same ref sees each change. On a change the
 * listener stores the new index, redraws the chips, releases the preview, resets the hint and
 * updates the progress display. Tapping the line that is already selected does nothing.
 */
package app.live2;

import android.view.View;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class VoiceLineSelectListener implements View.OnClickListener {
    public final List chips;
    /**
     * Mutable box holding the selected line index.
     */
    public final Ref.IntRef line;
    public final MainActivity activity;
    /**
     * Line index this chip stands for.
     */
    public final int index;
    public final TextView label;
    public final View view;

    public VoiceLineSelectListener(int index, Ref.IntRef callback, MainActivity mainActivity, List list, TextView textView, View view) {
        this.index = index;
        this.line = callback;
        this.activity = mainActivity;
        this.chips = list;
        this.label = textView;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Ref.IntRef callback = this.line;
        Intrinsics.checkNotNullParameter(callback, "$selLine");
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "$this_bindVoice");
        List chips = this.chips;
        Intrinsics.checkNotNullParameter(chips, "$lineChips");
        View v = this.view;
        Intrinsics.checkNotNullParameter(v, "$v");
        int current = callback.element;
        int selected = this.index;
        if (selected != current) {
            // The index is stored before updateTabChips, which receives the same ref, so the
            // redraw sees the new selection.
            callback.element = selected;
            LiveUiHelper.updateTabChips(chips, this.label, callback, v);
            // The preview is released so playback of the previously chosen line does not carry
            // over, and the hint then asks the user to pick a line and tap the button above to
            // listen.
            mainActivity.releasePreview();
            mainActivity.setVoiceHint("选一条话术，点上面按钮试听");
            mainActivity.updateVoiceProgress(-1);
        }
    }
}
