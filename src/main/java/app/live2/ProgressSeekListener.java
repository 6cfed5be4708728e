package app.live2;

import android.widget.SeekBar;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final n0.l_2 callback;

    public ProgressSeekListener(n0.l_2 invocable) {
        this.callback = invocable;
    }

    /**
     * Forwards every change, whether from the user or from code, since the fromUser flag is
     * ignored.
     */
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        this.callback.j(Integer.valueOf(i));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
