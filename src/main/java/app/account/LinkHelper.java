package app.account;

import android.content.Intent;
import android.net.Uri;

import com.alvavan.app.MainActivity;

import kotlin.text.StringsKt;

/** Opens an outside link (a brand's channel, a help page) in the browser the user picks. */
public final class LinkHelper {
    private LinkHelper() {
    }

    /**
     * A blank link only tells the user there is none; otherwise the link opens in its own task
     * through a chooser titled with title. Without any app to open it, the link is named in a toast.
     */
    public static void openLink(MainActivity activity, String link, String title) {
        String url = link == null ? "" : StringsKt.trim((CharSequence) link).toString();
        if (url.length() == 0) {
            activity.showShortToast(title + "\u6682\u65e0\u94fe\u63a5");
            return;
        }
        if (!StringsKt.startsWith(url, "http://", true) && !StringsKt.startsWith(url, "https://", true)) {
            url = "https://".concat(url);
        }
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Intent chooser = Intent.createChooser(view, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(chooser);
        } catch (Exception e) {
            activity.showShortToast("\u672a\u627e\u5230\u6d4f\u89c8\u5668\uff0c\u8bf7\u624b\u52a8\u8bbf\u95ee " + url);
        }
    }
}
