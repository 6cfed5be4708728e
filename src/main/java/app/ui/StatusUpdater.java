/*
 * Two-argument callback with two jobs chosen by mode. Mode 0 turns downloaded and total byte
 * counts into a percent for a status callback, and any other mode sets overlay text or a fallback
 * hint on a TextView. target and data change type with the mode.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import app.autoend.RoomUrlParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class StatusUpdater extends Lambda implements Function2 {
    public final int mode;

    public final KeyEvent.Callback target;

    public final Object data;

    public StatusUpdater(KeyEvent.Callback windowCallback, Object obj, int i) {
        super(2);
        this.mode = i;
        this.target = windowCallback;
        this.data = obj;
    }

    @Override
    public Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        Object data = this.data;
        KeyEvent.Callback target = this.target;
        switch (this.mode) {
            case 0: {
                long downloaded = ((Number) first).longValue();
                long total = ((Number) second).longValue();
                int percent;
                if (total > 0L) {
                    percent = (int) (downloaded * 100 / total);
                } else {
                    percent = -1;
                }
                // Only a known size posts an update. For 300 of 1,200 bytes the percent is 25, and
                // a PercentUpdater runs on the activity's UI thread.
                if (percent >= 0) {
                    Runnable updater = new PercentUpdater((Function1) data, percent);
                    ((MainActivity) target).runOnUiThread(updater);
                }
                return unit;
            }
            default: {
                String str = (String) first;
                String last = (String) second;
                Intrinsics.checkNotNullParameter(last, "last");
                TextView textView = (TextView) target;
                // A non-blank first string is handed to the overlay service together with the
                // view. A null or blank one instead shows the hint built from last, and only on a
                // non-null view.
                if (str != null && !StringsKt.isBlank(str)) {
                    Regex companion = OverlayService.stageDirectionPattern;
                    ((OverlayService) data).setOverlayText(textView, str);
                } else if (textView != null) {
                    textView.setText(RoomUrlParser.unresolvedHint(last));
                }
                return unit;
            }
        }
    }
}
