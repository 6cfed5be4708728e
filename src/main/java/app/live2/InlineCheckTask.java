/*
 * A Runnable posted to the UI thread that passes the raw probe text and its view to
 * WxLoginHelper.handleProbeResult for the given activity. Mode 0 and every other mode lead to that
 * same call.
 */
package app.live2;

import android.view.View;

import com.alvavan.app.MainActivity;

public final class InlineCheckTask implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final String rawText;
    public final View view;

    public InlineCheckTask(MainActivity mainActivity, View view, String str, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.view = view;
        this.rawText = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                WxLoginHelper.handleProbeResult(this.activity, this.view, this.rawText);
                return;
            default:
                WxLoginHelper.handleProbeResult(this.activity, this.view, this.rawText);
                return;
        }
    }
}
