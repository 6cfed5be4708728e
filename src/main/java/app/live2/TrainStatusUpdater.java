/*
 * UI-thread task that shows a training status message in a text view and sets a progress bar to
 * match it. Either view may be null and is then skipped. Error messages get one resource color and
 * other messages another. On error the progress bar is hidden.
 */
package app.live2;

import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvProgress;

import kotlin.text.StringsKt;

public final class TrainStatusUpdater implements Runnable {

    public final TextView statusView;

    public final String text;

    public final MainActivity activity;

    public final boolean isError;

    public final SvProgress progressBar;

    public final Integer percent;

    public TrainStatusUpdater(TextView textView, String str, MainActivity mainActivity, boolean z2, SvProgress svProgress, Integer num) {
        this.statusView = textView;
        this.text = str;
        this.activity = mainActivity;
        this.isError = z2;
        this.progressBar = svProgress;
        this.percent = num;
    }

    public final void run() {
        TextView textView = this.statusView;
        String str = this.text;
        boolean z2 = this.isError;
        if (textView != null) {
            textView.setVisibility(0);
        }
        if (textView != null) {
            textView.setText(str);
        }
        if (textView != null) {
            textView.setTextColor(this.activity.getResources().getColor(z2 ? 2131034241 : 2131034202, null));
        }
        SvProgress svProgress = this.progressBar;
        if (svProgress != null) {
            if (!z2) {
                Integer num = this.percent;
                // A positive percent wins over the text: the bar shows that exact value. The
                // prefix checks below run only when percent is null, 0 or less.
                if (num == null || num.intValue() <= 0) {
                    // One prefix fills the bar to 100, and a set of other prefixes makes it
                    // indeterminate. Any other text falls through and the bar is hidden.
                    if (StringsKt.startsWith(str, "\u8bad\u7ec3\u5b8c\u6210", false)) {
                        svProgress.setVisibility(0);
                        svProgress.setIndeterminate(false);
                        svProgress.setProgress(100);
                        return;
                    } else if (StringsKt.startsWith(str, "\u8bfb\u53d6", false) || StringsKt.startsWith(str, "\u4e0a\u4f20", false) || StringsKt.startsWith(str, "\u5df2\u8bfb\u53d6", false) || StringsKt.startsWith(str, "\u5df2\u63d0\u4ea4", false) || StringsKt.startsWith(str, "\u72b6\u6001\uff1a", false) || StringsKt.startsWith(str, "\u8bad\u7ec3\u4e2d", false) || StringsKt.startsWith(str, "\u7b49\u5f85\u4e91\u7aef\u72b6\u6001", false)) {
                        svProgress.setVisibility(0);
                        svProgress.setIndeterminate(true);
                        return;
                    }
                } else {
                    svProgress.setVisibility(0);
                    svProgress.setIndeterminate(false);
                    svProgress.setProgress(num.intValue());
                    return;
                }
            }
            // Reached on error or when no rule above matched. Example: not an error, percent null
            // and a text with none of the listed prefixes, so the bar is hidden.
            svProgress.setVisibility(8);
        }
    }
}
