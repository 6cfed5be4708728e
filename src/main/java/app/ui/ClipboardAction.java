/*
 * Zero-argument action on MainActivity whose mode picks one of three jobs. Mode 0 copies a payment
 * string, mode 1 copies the site address, and any other value starts an app update or checks for
 * one using the same text. Each clipboard job falls back to a toast when no ClipboardManager is
 * available.
 */
package app.ui;

import app.live2.UpdateChecker;
import app.account.LiveUpdateUtils;
import app.live.AppUpdateInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alvavan.app.MainActivity;

import java.util.Set;

public final class ClipboardAction extends Lambda implements Function0 {
    public final int mode;

    public final MainActivity activity;

    public final String text;

    public ClipboardAction(MainActivity activity, String text, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        String text = this.text;
        MainActivity activity = this.activity;
        ClipboardManager clipboard = null;

        switch (this.mode) {
            default: {
                AppUpdateInfo info = LiveUpdateUtils.latestUpdateInfo;
                // The cached info is used only when it reports an update, has a version code above
                // 169 and has a non-blank APK URL; otherwise it is set to null. A version code of
                // exactly 169 is not enough.
                if (info == null || !info.hasUpdate || info.versionCode <= 169 || StringsKt.isBlank(info.apkUrl)) {
                    info = null;
                }
                if (info != null) {
                    LiveUpdateUtils.startUpdateDownload(activity, info);
                } else if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showShortToast("正在检查更新…");
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new UpdateChecker(activity, text).invoke(cont));
                }
                return unit;
            }
            case 1: {
                Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // A missing or different service leaves clipboard null, which leads to the toast
                // fallback.
                if (systemService instanceof ClipboardManager) {
                    clipboard = (ClipboardManager) systemService;
                }
                // The fallback toast includes the address, so the user can still read it.
                if (clipboard == null)
                    activity.showShortToast("复制失败，请手动记下：" + text);
                else {
                    ClipData clip = ClipData.newPlainText("official_site", text);
                    clipboard.setPrimaryClip(clip);
                    activity.showToast(1, "官网地址已复制，去浏览器粘贴打开");
                }
                return unit;
            }
            case 0: {
                Set set = MainActivity.bottomTabPages;
                Object systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (systemService instanceof ClipboardManager) {
                    clipboard = (ClipboardManager) systemService;
                }
                if (clipboard == null)
                    activity.showShortToast("复制失败，请手动记录支付串");
                else {
                    // The clip label differs per mode; the text itself is copied unchanged.
                    ClipData clip = ClipData.newPlainText("wxpay_code_url", text);
                    clipboard.setPrimaryClip(clip);
                    activity.showToast(1, "支付串已复制");
                }
                return unit;
            }
        }
    }
}
