/*
 * Follows a link in an off-screen WebView until it reaches a live-room URL, then passes (roomUrl,
 * lastUrl) to the callback only once. resolve configures the WebView, attaches UrlWatchingClient,
 * schedules a 15-second timeout and loads the link. A room hit, the timeout and a throwing loadUrl
 * all end in finish, where the shared done flag keeps only the first outcome. A null roomUrl means
 * failure, and lastUrl shows how far the page got.
 */
package app.autoend;

import kotlin.ResultKt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

public final class WebRoomResolver {
    public static final Regex roomUrlPattern = new Regex("https?://live\\.douyin\\.com/(\\d{5,20})");
    public static final Regex shortUrlPattern = new Regex("https?://v\\.douyin\\.com/[A-Za-z0-9_-]+/?");

    static {
        Intrinsics.checkNotNullExpressionValue(Pattern.compile("reflow/(\\d{5,25})"), "compile(...)");
        Intrinsics.checkNotNullExpressionValue(Pattern.compile("\\d{4,20}"), "compile(...)");
    }

    public static void resolve(Context context, String url, Function2 function2) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        final Ref.BooleanRef booleanRef = new Ref.BooleanRef();
        final WebView webView = new WebView(context.getApplicationContext());
        final Handler handler = new Handler(Looper.getMainLooper());
        // lastUrl starts as the input, so a timeout before any navigation still reports the
        // original link.
        final Ref.ObjectRef lastUrlRef = new Ref.ObjectRef();
        lastUrlRef.element = url;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/138.0.0.0 Safari/537.36");
        webSettings.setLoadsImagesAutomatically(false);
        webView.setWebViewClient(new UrlWatchingClient(lastUrlRef, booleanRef, handler, function2, webView));
        handler.postDelayed(new DeferredAction(booleanRef, handler, function2, lastUrlRef, webView, 0), 15000L);
        Object result;
        try {
            webView.loadUrl(url);
            result = Unit.INSTANCE;
        } catch (Throwable __error) {
            result = ResultKt.createFailure(__error);
        }
        // If loadUrl throws, the lookup ends at once with a null room, and finish also cancels the
        // pending timeout.
        Throwable exceptionOrNull = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (exceptionOrNull != null) {
            finish(booleanRef, handler, function2, lastUrlRef, webView, null);
        }
    }

    public static void finish(Ref.BooleanRef $done, Handler $main, Function2 $onResult, Ref.ObjectRef $lastUrl, WebView $web, String str) {
        // The done flag turns every later call into a no-op, whichever of hit, timeout or load
        // failure arrives second.
        if (!$done.element) {
            $done.element = true;
            // resolve creates a new Handler for each call, so clearing all of its callbacks
            // cancels only this lookup's timeout.
            $main.removeCallbacksAndMessages(null);
            try {
                // Errors from stopLoading and destroy are swallowed so that the callback below
                // still runs.
                $web.stopLoading();
            } catch (Throwable __exception) {
                ResultKt.createFailure(__exception);
            }
            try {
                $web.destroy();
            } catch (Throwable __exception2) {
                ResultKt.createFailure(__exception2);
            }
            $onResult.invoke(str, $lastUrl.element);
        }
    }
}
