/*
 * Clickable text span that opens its url in an external viewer when tapped and paints the link in
 * a resource color without an underline. onClick sends an ACTION_VIEW intent through activity. If
 * that throws, it shows a toast through resourceActivity, and updateDrawState takes its color from
 * resourceActivity's resources.
 */
package app.live2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alvavan.app.MainActivity;

import app.account.SessionHelper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends ClickableSpan {
    public final int kind;
    public final MainActivity activity;
    public final String url;

    public final MainActivity resourceActivity;

    public LinkSpan(MainActivity mainActivity, String str, MainActivity mainActivity2, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.url = str;
        this.resourceActivity = mainActivity2;
    }

    public final void onClick(View view) {
        // The null checks on the view, context and url all run before any intent is built.
        Intrinsics.checkNotNullParameter(view, "w");
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "ctx");
        String str = this.url;
        Intrinsics.checkNotNullParameter(str, "url");
        MainActivity mainActivity = this.resourceActivity;
        Object result;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.addFlags(268435456);
            context.startActivity(intent);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A throw (such as no app for the URI), or a result of type Result.Failure, counts as failure. The
        // toast then gives the url so it can be opened by hand.
        if (!(Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result)) {
            SessionHelper.showToast(mainActivity, "未找到浏览器，请手动访问 ".concat(str));
        }
    }

    public final void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        // getColor with a null theme resolves the color from resources alone, without theme
        // attributes.
        textPaint.setColor(this.resourceActivity.getResources().getColor(2131034150, null));
        // Only the color and underline are changed; other paint settings from the surrounding text
        // stay as they are.
        textPaint.setUnderlineText(false);
    }
}
