/*
 * Applies one download percentage to the UI: it sets the progress bar and the percent label, and
 * fills the tip with downloaded and total megabytes when the file size is known. Meant to run on
 * the UI thread, where InlineLoginCallback posts it.
 */
package app.live2;

import android.widget.TextView;

import app.live.AppUpdateInfo;
import com.alvavan.app.ui.SvProgress;

import java.util.Arrays;

public final class ProgressUpdater implements Runnable {
    public final SvProgress bar;
    public final int percent;
    public final TextView pctText;
    public final AppUpdateInfo info;
    public final TextView tip;

    public ProgressUpdater(SvProgress svProgress, int i, TextView this_vtHint, AppUpdateInfo appUpdateInfo, TextView this_lvRes) {
        this.bar = svProgress;
        this.percent = i;
        this.pctText = this_vtHint;
        this.info = appUpdateInfo;
        this.tip = this_lvRes;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SvProgress svProgress = this.bar;
        TextView textView = this.pctText;
        AppUpdateInfo appUpdateInfo = this.info;
        TextView textView2 = this.tip;
        int i = this.percent;
        svProgress.setProgress(i);
        textView.setText(i + "%");
        long j = appUpdateInfo.fileSize;
        // Converts bytes to MB by dividing by 1048576; for example a fileSize of 20971520 gives
        // 20.0.
        double d = j / 1048576.0d;
        // The downloaded amount is estimated from the percentage: 35% of 20.0 shows "7.0 MB / 20.0
        // MB". A size of zero or less shows the generic downloading text.
        textView2.setText(j > 0 ? String.format("正在下载 %.1f MB / %.1f MB", Arrays.copyOf(new Object[]{Double.valueOf((i * d) / 100.0d), Double.valueOf(d)}, 2)) : "正在下载安装包…");
    }
}
