package app.autoend;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import n0.Function2;
import o0.BooleanRef;
import o0.n_2;
import v0.MatchResult;
import v0.Regex;
import v0.d_2;
import v0.s_2;

/**
 * Watches a WebView's navigation until a live-room URL appears, then ends the lookup through
 * WebRoomResolver.finish.
 */
public final class UrlWatchingClient extends WebViewClient {
    public final n_2 lastUrlHolder;
    public final BooleanRef doneFlag;
    public final Handler handler;
    public final Function2 resultCallback;
    public final WebView webView;

    public UrlWatchingClient(n_2 lastUrlHolder, BooleanRef booleanRef, Handler handler, Function2 function2, WebView webView) {
        this.lastUrlHolder = lastUrlHolder;
        this.doneFlag = booleanRef;
        this.handler = handler;
        this.resultCallback = function2;
        this.webView = webView;
    }

    /**
     * Records every non-blank URL as the last one seen. Returns true only after a room link
     * matched and finish was called.
     */
    public final boolean handleUrl(String url) {
        if (!s_2.isBlank(url)) {
            this.lastUrlHolder.a = url;
        }
        MatchResult room = Regex.a(WebRoomResolver.roomUrlPattern, url);
        String roomId;
        if (room != null && (roomId = (String) ((d_2) room.getGroupValues()).get(1)) != null) {
            String it2 = "https://live.douyin.com/".concat(roomId);
            WebRoomResolver.finish(this.doneFlag, this.handler, this.resultCallback, this.lastUrlHolder, this.webView, it2);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null) {
            this.lastUrlHolder.a = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After redirects the reported URL can differ from the view's current URL, so the current
        // URL gets a second try.
        if (!handleUrl(url != null ? url : "")) {
            if (view != null) {
                String current = view.getUrl();
                if (current != null) {
                    handleUrl(current);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String target;
        Uri url;
        if (request != null && (url = request.getUrl()) != null) {
            target = url.toString();
        } else {
            target = null;
        }
        if (target == null) {
            target = "";
        }
        if (handleUrl(target)) {
            return true;
        }
        // Returning true cancels the navigation. Any non-empty URL not starting with http is
        // blocked, while an empty one is let through.
        return target.length() > 0 && !s_2.startsWith(target, "http", false);
    }

    /**
     * String overload used by older platform versions. It applies the same rule as the
     * request-based overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!handleUrl(url != null ? url : "")) {
            if (url != null && url.length() != 0) {
                if (!s_2.startsWith(url, "http", false)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
