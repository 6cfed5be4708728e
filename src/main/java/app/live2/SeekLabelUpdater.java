/*
 * Keeps a text label in step with a SeekBar. On every progress change it shows the formatted
 * duration while the switch is checked, or a fixed off text while it is unchecked. The start and
 * stop tracking callbacks do nothing.
 */
package app.live2;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvavan.app.ui.SvSwitch;

public final class SeekLabelUpdater implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final SvSwitch switchView;

    public SeekLabelUpdater(TextView textView, SvSwitch svSwitch) {
        this.label = textView;
        this.switchView = svSwitch;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress is zero-based, so one is added before formatting: progress 0 is shown as 1, and
        // progress 4 as 5.
        String formatDuration = this.switchView.checked ? LiveUiHelper.formatDuration(i + 1) : "已关闭";
        this.label.setText(formatDuration);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
