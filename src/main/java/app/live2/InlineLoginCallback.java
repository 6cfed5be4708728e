/*
 * Serves as one Function1 for two unrelated callers, chosen by the constructor used. Mode 0
 * receives a download percentage and posts a ProgressUpdater to the UI thread. Mode 1 receives
 * page URLs from the WeChat Channels login web view: on login.html it resets an expired login and
 * re-runs the login script, and on other channels pages it removes two injected elements. The
 * generic fields hold different types per mode and are cast back in invoke.
 */
package app.live2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.account.LiveUpdateUtils;
import app.autoend.AppLog;
import app.live.AppUpdateInfo;
import app.overlay.task.TaskRunnable;
import app.ui.ButtonClickListener;
import app.web.CaptureWebView;
import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvProgress;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

public final class InlineLoginCallback extends Lambda implements Function1 {
    public final int mode;
    /**
     * Holds an SvProgress in mode 0 and a WxLoginState in mode 1; layout and callback are reused
     * the same way.
     */
    public final Object state;
    public final View view;
    public final MainActivity activity;
    public final View layout;
    public final Object callback;

    public InlineLoginCallback(WxLoginState wxLoginState, View view, MainActivity mainActivity, FrameLayout frameLayout, CaptureWebView captureWebView) {
        super(1);
        this.mode = 1;
        this.state = wxLoginState;
        this.view = view;
        this.activity = mainActivity;
        this.layout = frameLayout;
        this.callback = captureWebView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                int intValue = ((Number) obj).intValue();
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) this.callback;
                TextView textView = (TextView) this.layout;
                SvProgress svProgress = (SvProgress) this.state;
                TextView textView2 = (TextView) this.view;
                // The percentage may arrive off the main thread, so the UI change is posted with
                // runOnUiThread.
                this.activity.runOnUiThread(new ProgressUpdater(svProgress, intValue, textView2, appUpdateInfo, textView));
                return Unit.INSTANCE;
            default:
                String str = (String) obj;
                AppLog.logDebug("WxInline", "page url=".concat(str));
                // The match is case-sensitive (ignoreCase is false) and matches login.html
                // anywhere in the URL.
                boolean loginPage = StringsKt.contains(str, "login.html", false);
                CaptureWebView webView = (CaptureWebView) this.callback;
                if (loginPage) {
                    WxLoginState loginState = (WxLoginState) this.state;
                    // Reaching the login page after being marked logged in means the cookie was
                    // rejected. State goes back to the scan step, the current cookie fingerprint
                    // is recorded, and an 8000 ms quiet window starts from now.
                    if (loginState.loggedIn) {
                        loginState.loggedIn = false;
                        loginState.toastShown = false;
                        loginState.lastCookieHash = WxLoginHelper.cookieFingerprint();
                        loginState.quietUntil = System.currentTimeMillis() + 8000L;
                        TextView textView3 = (TextView) this.view.findViewById(2131230814);
                        if (textView3 != null) {
                            textView3.setText("登录已失效，请重新扫码");
                        }
                        AppLog.logDebug("WxInline", "cookie 无效（被判 DONE 后回到 login.html），已回退扫码态");
                    }
                    try {
                        // The login script is injected on every load of the login page; a failure
                        // is swallowed so the delayed task below is still posted.
                        webView.runScript(WxLoginHelper.loginScript, ButtonClickListener.ignoreResult);
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                    ((FrameLayout) this.layout).postDelayed(new TaskRunnable(this.activity, 9, webView), 1200L);
                } else if (StringsKt.contains(str, "channels.weixin.qq.com", false) && !StringsKt.contains(str, "login.html", false)) {
                    try {
                        webView.runScript("(function(){try{var a=document.getElementById('ww-wx-host');if(a)a.remove();var b=document.getElementById('ww-wx-inline');if(b)b.remove()}catch(e){}return 1})()", null);
                    } catch (Throwable th2) {
                        ResultKt.createFailure(th2);
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 0 constructor, used for download progress: the bar goes to state, the percent label to
     * view, the tip label to layout and the update info to callback.
     */
    public InlineLoginCallback(MainActivity mainActivity, SvProgress svProgress, TextView textView, AppUpdateInfo appUpdateInfo, TextView textView2) {
        super(1);
        this.mode = 0;
        this.activity = mainActivity;
        this.state = svProgress;
        this.view = textView;
        this.callback = appUpdateInfo;
        this.layout = textView2;
    }
}
