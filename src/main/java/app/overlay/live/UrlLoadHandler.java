/*
 * Callback invoked with a loaded page URL for a CaptureWebView in OverlayService; the mode field
 * selects one of two behaviours. Mode 0 stores the URL's host as the service's current host, runs
 * login-state checks and a page script when the platform setting is AddressInfo.SHIPINHAO,
 * refreshes the overlay status text, and injects the capture script with both flags false. Any
 * other mode only injects the capture script, with the first flag set to true.
 */
package app.overlay.live;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.autoend.SessionSettings;
import app.live.AddressInfo;
import app.web.CaptureWebView;
import android.view.View;
import android.widget.TextView;

import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

import java.net.URI;

public final class UrlLoadHandler extends Lambda implements Function1 {
    /**
     * Fixed at construction. 0 takes the full page-load path; every other value takes the
     * inject-only path.
     */
    public final int mode;
    public final OverlayService service;
    public final CaptureWebView webView;

    public UrlLoadHandler(OverlayService service, CaptureWebView webView, int i) {
        super(1);
        mode = i;
        this.service = service;
        this.webView = webView;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                String url = (String) obj;
                Intrinsics.checkNotNullParameter(url, "url");
                final OverlayService overlayService = this.service;
                CaptureWebView captureWebView = this.webView;
                StringsKt.isBlank(url);
                View view = overlayService.overlayView;
                Object hostResult;
                try {
                    String host = new URI(url).getHost();
                    if (host != null) {
                        hostResult = StringsKt.removePrefix(host, "www.");
                    } else {
                        hostResult = null;
                    }
                    if (hostResult == null) {
                        hostResult = "";
                    }
                } catch (Throwable th) {
                    hostResult = ResultKt.createFailure(th);
                }
                String previousHost = overlayService.currentHost;
                // If URI parsing throws, the previous currentHost is kept rather than cleared.
                if (hostResult instanceof Result.Failure) {
                    hostResult = previousHost;
                }
                overlayService.currentHost = (String) hostResult;
                TextView statusView = null;
                if (SessionSettings.platform == AddressInfo.SHIPINHAO) {
                    // The check is case-sensitive: a URL containing login.html triggers
                    // checkLoginExpired, and any other URL calls onLoginRestored.
                    if (StringsKt.contains(url, "login.html", false)) {
                        OverlayService.checkLoginExpired(overlayService);
                    } else {
                        OverlayService.onLoginRestored(overlayService);
                    }
                    // Keep the page reporting itself as visible and re-fire visibilitychange periodically
                    try {
                        // Clearing window.__wxVisTimer first stops repeated loads from stacking
                        // intervals. The script returns 1 or 0, but no result callback is given,
                        // and any exception from runScript is discarded.
                        captureWebView.runScript("(function(){try{Object.defineProperty(document,'visibilityState',{configurable:true,get:function(){return 'visible'}});Object.defineProperty(document,'hidden',{configurable:true,get:function(){return false}});document.dispatchEvent(new Event('visibilitychange'));if(window.__wxVisTimer)clearInterval(window.__wxVisTimer);window.__wxVisTimer=setInterval(function(){try{document.dispatchEvent(new Event('visibilitychange'))}catch(e){}},15000);return 1}catch(e){return 0}})()", null);
                    } catch (Throwable th2) {
                        ResultKt.createFailure(th2);
                    }
                }

                if (view != null) {
                    // The status text is refreshed only when the overlay view exists and contains
                    // a status_text view.
                    statusView = (TextView) view.findViewById(R.id.status_text);
                }
                if (statusView != null) {
                    statusView.setText(OverlayService.buildStatusText(overlayService));
                }

                overlayService.injectCaptureScript(captureWebView, url, false, false);
                return Unit.INSTANCE;
            default:
                String loadedUrl = (String) obj;
                Intrinsics.checkNotNullParameter(loadedUrl, "url");
                Regex pattern = OverlayService.URL_PATTERN;
                // Non-zero modes skip host tracking, login checks and status updates.
                this.service.injectCaptureScript(this.webView, loadedUrl, true, false);
                return Unit.INSTANCE;
        }

    }

}
