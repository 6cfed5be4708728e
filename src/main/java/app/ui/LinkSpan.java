/*
 * Clickable text span that opens its URL in another app when tapped. It draws in a resource color
 * without an underline.
 */
package app.ui;

import kotlin.ResultKt;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alvavan.app.MainActivity;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends ClickableSpan {
    public final MainActivity activity;

    public final String url;

    public LinkSpan(MainActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "w");
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "ctx");
        String url = this.url;
        Intrinsics.checkNotNullParameter(url, "url");
        Object launchResult;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // Any throw from parsing or starting, such as ActivityNotFoundException when no app
            // handles the link, is mapped to false below.
            launchResult = Boolean.TRUE;
        } catch (Throwable throwable) {
            launchResult = ResultKt.createFailure(throwable);
        }
        if (launchResult instanceof Result.Failure) {
            launchResult = Boolean.FALSE;
        }
        boolean opened = ((Boolean) launchResult).booleanValue();
        // When opening fails, the URL is shown in a short toast so the user can visit it by hand.
        if (!opened) {
            activity.showShortToast("未找到浏览器，请手动访问 ".concat(url));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // Called when the span is drawn; it sets the color from the activity's resources and
        // removes the default underline.
        ds.setColor(this.activity.getResources().getColor(2131034150, null));
        ds.setUnderlineText(false);
    }
}
