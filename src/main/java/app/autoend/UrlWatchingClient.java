/*
 * Watches every navigation of the resolver's hidden WebView and records the latest URL in a holder
 * it shares with WebRoomResolver and the timeout job. As soon as any URL matches a live-room link,
 * it ends the lookup. Both URL-loading hooks and onPageFinished go through handleUrl. A hit calls
 * WebRoomResolver.finish, whose shared done flag lets only the first outcome report. Non-empty
 * targets that do not start with http are not loaded.
 */
package app.autoend;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class UrlWatchingClient extends WebViewClient {
    public final Ref.ObjectRef lastUrlHolder;
    public final Ref.BooleanRef doneFlag;
    public final Handler handler;
    public final Function2 resultCallback;
    public final WebView webView;

    public UrlWatchingClient(Ref.ObjectRef lastUrlHolder, Ref.BooleanRef booleanRef, Handler handler, Function2 function2, WebView webView) {
        this.lastUrlHolder = lastUrlHolder;
        this.doneFlag = booleanRef;
        this.handler = handler;
        this.resultCallback = function2;
        this.webView = webView;
    }

    public final boolean handleUrl(String url) {
        // Blank URLs leave the previous value in place, so a failure report still names the last
        // real page.
        if (!StringsKt.isBlank(url)) {
            this.lastUrlHolder.element = url;
        }
        MatchResult room = WebRoomResolver.roomUrlPattern.find(url, 0);
        String roomId;
        // Here the room id needs 5 to 20 digits. The result URL is rebuilt from the id alone,
        // dropping anything after it.
        if (room != null && (roomId = (String) room.getGroupValues().get(1)) != null) {
            String it2 = "https://live.douyin.com/".concat(roomId);
            WebRoomResolver.finish(this.doneFlag, this.handler, this.resultCallback, this.lastUrlHolder, this.webView, it2);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url != null) {
            this.lastUrlHolder.element = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // If the reported URL holds no room, the view's current URL is tried as well.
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
        // Returning true cancels the load. That happens for a room hit and for non-empty targets
        // not starting with http, such as intent: links. Empty and http(s) targets load normally.
        return target.length() > 0 && !StringsKt.startsWith(target, "http", false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!handleUrl(url != null ? url : "")) {
            if (url != null && url.length() != 0) {
                if (!StringsKt.startsWith(url, "http", false)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
