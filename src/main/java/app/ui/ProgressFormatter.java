/*
 * Download progress callback. It takes downloaded and total bytes, builds a status line in
 * megabytes with a percentage, and passes the line and the percent to the activity.
 */
package app.ui;

import com.alvavan.app.MainActivity;

import app.util.ErrorReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.Set;

public final class ProgressFormatter extends Lambda implements Function2 {
    public final MainActivity activity;

    public ProgressFormatter(MainActivity mainActivity) {
        super(2);
        this.activity = mainActivity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        long downloadedBytes = ((Number) obj).longValue();
        long totalBytes = ((Number) obj2).longValue();
        // Bytes become MB by dividing by 1,048,576. For example, 5,242,880 of 10,485,760 bytes
        // gives "5.0", "10.0MB" and 50 percent.
        double downloadedMb = (double) downloadedBytes / (double) (1024 * 1024);
        // String.format uses the default locale, so the decimal separator can differ between
        // devices.
        String downloadedMbText = String.format("%.1f", Double.valueOf(downloadedMb));

        String totalMbSuffix;
        // A total of zero or less means the size is unknown: the percent becomes -1 and the
        // message shows only the downloaded amount.
        if (totalBytes > 0) {
            double totalMb = (double) totalBytes / (double) (1024 * 1024);
            String totalMbText = String.format("%.1f", Double.valueOf(totalMb));
            totalMbSuffix = totalMbText.concat("MB");
        } else {
            totalMbSuffix = "大小未知";
        }
        int progressPercent;
        if (totalBytes > 0) {
            progressPercent = (int) (downloadedBytes * 100 / totalBytes);
        } else {
            progressPercent = -1;
        }
        String progressSuffix = progressPercent >= 0
                ? ErrorReporter.appendAndBuild(new StringBuilder("云端已合成 · 正在取回音频 ")
                        .append(progressPercent).append("%（").append(downloadedMbText).append(" / "), totalMbSuffix, "）")
                : ErrorReporter.joinText("云端已合成 · 正在取回音频（已 ", downloadedMbText, " MB）");

        Set set = MainActivity.bottomTabPages;
        this.activity.setVoiceHint(progressSuffix);
        // updateVoiceProgress receives -1 whenever the size is unknown.
        this.activity.updateVoiceProgress(progressPercent);
        return Unit.INSTANCE;
    }
}
