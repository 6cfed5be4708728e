package app.live2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import org.json.JSONObject;

import app.autoend.AppLog;
import app.web.CaptureWebView;

/**
 * The Channels (视频号) login shown inside the settings page: a small web view on the Channels
 * assistant's login page, trimmed down to its QR code, whose state is probed by script and shown
 * in the page's status line (inline_login_status). The web view shares the app's cookie store, so
 * a login made here is the one the live capture uses.
 */
public final class WxLoginHelper {
    public static final String LOGIN_URL = "https://channels.weixin.qq.com/login.html";
    /** Tag of the inline block added to the page, so it is built once per page view. */
    public static final String INLINE_TAG = "ww-wx-inline";
    /** Name of the JS bridge the probe reports through. */
    public static final String BRIDGE = "wwInline";

    /**
     * Run on login.html: covers the page with a white host that shows only its QR code, so the
     * small view shows something scannable. Returns "ok", "noqr" or the error.
     */
    public static final String loginScript = "(function(){try{"
            + "var img=document.querySelector('.qrcode img,img.qrcode,.login-qrcode img,.qrcode canvas,canvas');"
            + "if(!img)return 'noqr';"
            + "var h=document.getElementById('ww-wx-host');"
            + "if(!h){h=document.createElement('div');h.id='ww-wx-host';"
            + "h.style.cssText='position:fixed;left:0;top:0;right:0;bottom:0;background:#fff;z-index:2147483647;"
            + "display:flex;align-items:center;justify-content:center';document.body.appendChild(h);}"
            + "var c=document.getElementById('ww-wx-inline');"
            + "if(!c){c=document.createElement('div');c.id='ww-wx-inline';h.appendChild(c);}"
            + "c.innerHTML='';var q=img.tagName==='CANVAS'?(function(){var i=new Image();i.src=img.toDataURL();return i})():img.cloneNode(true);"
            + "q.style.cssText='width:92vmin;height:92vmin;object-fit:contain';c.appendChild(q);return 'ok'"
            + "}catch(e){return 'err:'+e}})()";

    /**
     * Reports the login page's state through the bridge as {"state":..,"tip":..}: "done" once the
     * page has left login.html, "scanned" after the code was scanned, "expired" when the code timed
     * out, else "qr".
     */
    public static final String probeScript = "(function(){try{"
            + "var s='qr',t='';var txt=(document.body&&document.body.innerText)||'';"
            + "if(location.href.indexOf('login.html')<0){s='done';}"
            + "else if(/\u5df2\u626b\u7801|\u626b\u7801\u6210\u529f|\u786e\u8ba4\u767b\u5f55/.test(txt)){s='scanned';}"
            + "else if(/\u5df2\u8fc7\u671f|\u5931\u6548|\u5237\u65b0/.test(txt)){s='expired';}"
            + "var r=JSON.stringify({state:s,tip:t,url:location.href});"
            + "if(window." + BRIDGE + ")window." + BRIDGE + ".raw(r);return r"
            + "}catch(e){return ''}})()";

    /** The login state of the inline view. */
    public static final WxLoginState state = new WxLoginState();
    /** The inline web view, or null before ensureInlineView or after resetInlineView. */
    public static CaptureWebView inlineWebView;

    private WxLoginHelper() {
    }

    /** Hash of the Channels cookies, 0 when there are none; a new login changes it. */
    public static int cookieFingerprint() {
        try {
            String cookie = CookieManager.getInstance().getCookie("https://channels.weixin.qq.com");
            return cookie == null ? 0 : cookie.hashCode();
        } catch (Throwable e) {
            return 0;
        }
    }

    private static TextView statusView(View root) {
        return root == null ? null : (TextView) root.findViewById(2131230814);
    }

    private static void setStatus(View root, String text) {
        TextView status = statusView(root);
        if (status != null) {
            status.setText(text);
        }
    }

    private static int dp(MainActivity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the inline login block at the end of root (once) and loads the login page: the status
     * line, the web view and a refresh link. A page that is not a ViewGroup gets nothing.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void ensureInlineView(MainActivity activity, View root) {
        if (!(root instanceof ViewGroup) || root.findViewWithTag(INLINE_TAG) != null) {
            return;
        }
        LinearLayout block = new LinearLayout(activity);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setTag(INLINE_TAG);
        block.setPadding(0, dp(activity, 8), 0, dp(activity, 8));

        TextView status = statusView(root);
        if (status == null) {
            status = new TextView(activity);
            status.setId(2131230814);
            status.setText("\u7b49\u5f85\u626b\u7801");
            status.setTextColor(Color.parseColor("#666666"));
            status.setGravity(Gravity.CENTER_HORIZONTAL);
            block.addView(status);
        }

        FrameLayout frame = new FrameLayout(activity);
        CaptureWebView webView = new CaptureWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.addJavascriptInterface(new ProbeBridge(new InlineRawDispatcher(activity, root, 0)), BRIDGE);
        InlineLoginCallback onPage = new InlineLoginCallback(state, root, activity, frame, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPage.invoke(url == null ? "" : url);
            }
        });
        frame.addView(webView, new FrameLayout.LayoutParams(-1, dp(activity, 280)));
        block.addView(frame, new LinearLayout.LayoutParams(-1, -2));

        TextView refresh = new TextView(activity);
        refresh.setText("\u4e8c\u7ef4\u7801\u8fc7\u671f\uff1f\u70b9\u6b64\u5237\u65b0");
        refresh.setTextColor(Color.parseColor("#3370FF"));
        refresh.setGravity(Gravity.CENTER_HORIZONTAL);
        refresh.setPadding(0, dp(activity, 6), 0, 0);
        refresh.setOnClickListener(v -> refreshQrCode(activity, root));
        block.addView(refresh);

        ((ViewGroup) root).addView(block, new ViewGroup.LayoutParams(-1, -2));
        inlineWebView = webView;
        state.loggedIn = false;
        state.toastShown = false;
        webView.loadUrl(LOGIN_URL);
        AppLog.logDebug("WxInline", "inline login view built");
    }

    /** Takes the inline block out of root and drops its web view and state, for a fresh scan. */
    public static void resetInlineView(MainActivity activity, View root) {
        CaptureWebView webView = inlineWebView;
        inlineWebView = null;
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.removeJavascriptInterface(BRIDGE);
                webView.destroy();
            } catch (Throwable e) {
                AppLog.logWarn("WxInline", "web view release failed: " + e.getMessage());
            }
        }
        View block = root == null ? null : root.findViewWithTag(INLINE_TAG);
        if (block != null && block.getParent() instanceof ViewGroup) {
            ((ViewGroup) block.getParent()).removeView(block);
        }
        state.loggedIn = false;
        state.toastShown = false;
        state.lastCookieHash = cookieFingerprint();
        state.quietUntil = 0L;
    }

    /** Loads a new QR code: reloads the login page, or builds the block when there is none. */
    public static void refreshQrCode(MainActivity activity, View root) {
        CaptureWebView webView = inlineWebView;
        if (webView == null) {
            ensureInlineView(activity, root);
            return;
        }
        setStatus(root, "\u6b63\u5728\u5237\u65b0\u4e8c\u7ef4\u7801\u2026");
        state.loggedIn = false;
        webView.loadUrl(LOGIN_URL);
    }

    /**
     * Applies one probe report (the JSON of probeScript) to the status line. "done" counts as a
     * login unless it comes within the quiet window with the same cookies as when the login was
     * lost (the page only bounced back).
     */
    public static void handleProbeResult(MainActivity activity, View root, String raw) {
        String probeState;
        try {
            probeState = new JSONObject(raw).optString("state", "");
        } catch (Exception e) {
            AppLog.logDebug("WxInline", "probe unreadable: " + raw);
            return;
        }
        switch (probeState) {
            case "done":
                if (state.loggedIn) {
                    return;
                }
                if (System.currentTimeMillis() < state.quietUntil && cookieFingerprint() == state.lastCookieHash) {
                    return;
                }
                handleLoginSuccess(activity, root);
                return;
            case "scanned":
                setStatus(root, "\u5df2\u626b\u7801\uff0c\u8bf7\u5728\u624b\u673a\u5fae\u4fe1\u4e0a\u786e\u8ba4\u767b\u5f55");
                return;
            case "expired":
                setStatus(root, "\u4e8c\u7ef4\u7801\u5df2\u8fc7\u671f\uff0c\u70b9\u300c\u5237\u65b0\u300d\u91cd\u65b0\u83b7\u53d6");
                return;
            default:
                if (!state.loggedIn) {
                    setStatus(root, "\u7b49\u5f85\u626b\u7801");
                }
        }
    }

    /**
     * The scan went through: marks the state logged in, saves the cookies for the capture, shows
     * the success once and tells a running live panel that its login is back.
     */
    public static void handleLoginSuccess(MainActivity activity, View view) {
        state.loggedIn = true;
        try {
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            AppLog.logWarn("WxInline", "cookie flush failed: " + e.getMessage());
        }
        View root = view == null ? null : view.getRootView();
        setStatus(statusView(view) != null ? view : root, "\u5df2\u767b\u5f55\u89c6\u9891\u53f7");
        if (!state.toastShown) {
            state.toastShown = true;
            activity.showShortToast("\u89c6\u9891\u53f7\u767b\u5f55\u6210\u529f");
        }
        OverlayService service = activity.overlayService;
        if (service != null) {
            OverlayService.onLoginRestored(service);
        }
        AppLog.logInfo("WxInline", "inline login done");
    }

    /** The JS bridge: hands each raw probe report to the dispatcher (which goes to the UI thread). */
    public static final class ProbeBridge {
        private final InlineRawDispatcher dispatcher;

        public ProbeBridge(InlineRawDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @JavascriptInterface
        public void raw(String text) {
            if (text != null) {
                dispatcher.invoke(text);
            }
        }
    }
}
