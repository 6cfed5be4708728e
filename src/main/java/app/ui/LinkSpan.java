package app.ui;

import kotlin.ResultKt;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alvavan.app.MainActivity;

import core.Failure;
import internal.NullChecks;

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
        NullChecks.checkParam(widget, "w");
        MainActivity activity = this.activity;
        NullChecks.checkParam(activity, "ctx");
        String url = this.url;
        NullChecks.checkParam(url, "url");
        Object launchResult;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            launchResult = Boolean.TRUE;
        } catch (Throwable throwable) {
            launchResult = ResultKt.createFailure(throwable);
        }
        if (launchResult instanceof Failure) {
            launchResult = Boolean.FALSE;
        }
        boolean opened = ((Boolean) launchResult).booleanValue();
        if (!opened) {
            activity.showShortToast("未找到浏览器，请手动访问 ".concat(url));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        NullChecks.checkParam(ds, "ds");
        ds.setColor(this.activity.getResources().getColor(2131034150, null));
        ds.setUnderlineText(false);
    }
}
