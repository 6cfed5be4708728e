package app.ui;

import kotlin.ResultKt;
import app.autoend.TutorialGate;
import app.autoend.VoiceOption;
import app.live2.LiveUiHelper;
import app.live2.ToastHelper;
import app.account.SessionHelper;
import app.overlay.live.OverlayEventBridge;
import web.CaptureWebView;
import functions.Invocable;
import internal.NullChecks;
import text.OverlayCompanion;
import emoji.EmojiLoader;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.text.l_2;
import androidx.emoji2.text.q_2;
import androidx.emoji2.text.r_2;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public final class ActionRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public final Object extra;

    public final Object payload;

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                NullChecks.checkParam(activity, "this$0");
                VoiceOption option = (VoiceOption) this.extra;
                NullChecks.checkParam(option, "$opt");
                Invocable onStatus = (Invocable) this.payload;
                NullChecks.checkParam(onStatus, "$onStatus");
                Set set = MainActivity.bottomTabPages;
                activity.startTtsPreview(option, onStatus);
                return;
            }
            case 1: {
                OverlayCompanion companion = OverlayService.stageDirectionPattern;
                OverlayService overlayService = (OverlayService) this.target;
                NullChecks.checkParam(overlayService, "this$0");
                CaptureWebView captureWebView = (CaptureWebView) this.extra;
                NullChecks.checkParam(captureWebView, "$web");
                String url = (String) this.payload;
                NullChecks.checkParam(url, "$url");
                if (overlayService.webViewHolder == null) {
                    return;
                }
                overlayService.captureState = 2;
                overlayService.injectCaptureScript(captureWebView, url, false, true);
                return;
            }
            case 2: {
                NullChecks.checkParam((OverlayEventBridge) this.target, "$this_runCatching");
                OverlayService overlayService = (OverlayService) this.extra;
                NullChecks.checkParam(overlayService, "this$0");
                String shown = (String) this.payload;
                NullChecks.checkParam(shown, "$shown");
                try {
                    ToastHelper.INSTANCE.show(overlayService, shown, 2);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return;
            }
            case 3: {
                View v = (View) this.target;
                NullChecks.checkParam(v, "$v");
                NullChecks.checkParam((TutorialGate) this.extra, "$gate");
                List items = (List) this.payload;
                NullChecks.checkParam(items, "$items");
                LiveUiHelper.renderTutorialSteps(v, items);
                return;
            }
            case 4: {
                String progressSuffix = (String) this.payload;
                NullChecks.checkParam(progressSuffix, "$msg");
                MainActivity activity = (MainActivity) this.target;
                NullChecks.checkParam(activity, "$this_paintVoiceTrain");
                TextView overlay = (TextView) this.extra;
                if (overlay != null) {
                    overlay.setVisibility(0);
                }
                if (overlay != null) {
                    overlay.setText(progressSuffix);
                }
                if (overlay != null) {
                    overlay.setTextColor(activity.getResources().getColor(2131034202, null));
                }
                return;
            }
            case 5: {
                NullChecks.checkParam((ToastHelper) this.target, "$this_runCatching");
                WindowManager windowManager = (WindowManager) this.extra;
                NullChecks.checkParam(windowManager, "$wm");
                LinearLayout toastRoot = (LinearLayout) this.payload;
                NullChecks.checkParam(toastRoot, "$row");
                try {
                    windowManager.removeView(toastRoot);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return;
            }
            default: {
                EmojiLoader emojiLoader = (EmojiLoader) this.target;
                LiveUpdateUtils callback = (LiveUpdateUtils) this.extra;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.payload;

                emojiLoader.getClass();
                try {
                    r_2 emojiConfig = SessionHelper.createEmojiConfig((Context) emojiLoader.context);
                    if (emojiConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    q_2 loader = (q_2) emojiConfig.a;
                    synchronized (loader.d) {
                        loader.f = executor;
                    }
                    emojiConfig.a.l(new l_2(callback, executor));
                    return;
                } catch (Throwable th) {
                    callback.onError(th);
                    executor.shutdown();
                    return;
                }
            }
        }
    }

    public ActionRunnable(View view, List items) {
        this.kind = 3;
        TutorialGate gate = TutorialGate.instance;
        this.target = view;
        this.extra = gate;
        this.payload = items;
    }

    public ActionRunnable(TextView textView, String str, MainActivity mainActivity) {
        this.kind = 4;
        this.extra = textView;
        this.payload = str;
        this.target = mainActivity;
    }

    public ActionRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
        this.payload = obj3;
    }
}
