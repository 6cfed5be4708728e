/*
 * Seek bar listener that forwards each progress value to a callback as an Integer, whether the
 * change came from the user or from code. The touch start and stop events are ignored.
 */
package app.live2;

import kotlin.jvm.functions.Function1;
import android.widget.SeekBar;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Function1 callback;

    public ProgressSeekListener(Function1 invocable) {
        this.callback = invocable;
    }

    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        this.callback.invoke(Integer.valueOf(i));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
