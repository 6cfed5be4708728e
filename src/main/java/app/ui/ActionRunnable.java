/*
 * One Runnable class that carries several unrelated deferred actions. kind picks the branch in
 * run, and target, extra and payload hold that branch's inputs, with types that change per kind.
 * Each branch casts and null-checks its slots first, so a slot of the wrong type or a null fails
 * before any work starts. Kinds 0 to 5 each have their own branch, and any other kind starts the
 * emoji metadata load.
 */
package app.ui;

import kotlin.ResultKt;
import app.autoend.TutorialGate;
import app.autoend.VoiceOption;
import app.live2.LiveUiHelper;
import app.live2.ToastHelper;
import app.account.SessionHelper;
import app.overlay.live.OverlayEventBridge;
import app.web.CaptureWebView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import emoji.EmojiLoader;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji2.text.BackgroundMetadataLoad;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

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
                Intrinsics.checkNotNullParameter(activity, "this$0");
                VoiceOption option = (VoiceOption) this.extra;
                Intrinsics.checkNotNullParameter(option, "$opt");
                Function1 onStatus = (Function1) this.payload;
                Intrinsics.checkNotNullParameter(onStatus, "$onStatus");
                Set set = MainActivity.bottomTabPages;
                // Starts the preview with the option from extra and the status callback from
                // payload.
                activity.startTtsPreview(option, onStatus);
                return;
            }
            case 1: {
                Regex companion = OverlayService.stageDirectionPattern;
                OverlayService overlayService = (OverlayService) this.target;
                Intrinsics.checkNotNullParameter(overlayService, "this$0");
                CaptureWebView captureWebView = (CaptureWebView) this.extra;
                Intrinsics.checkNotNullParameter(captureWebView, "$web");
                String url = (String) this.payload;
                Intrinsics.checkNotNullParameter(url, "$url");
                // A null webViewHolder ends the run with captureState unchanged and no script
                // injected.
                if (overlayService.webViewHolder == null) {
                    return;
                }
                // captureState is set before injectCaptureScript runs, so that call already sees
                // the new value.
                overlayService.captureState = 2;
                overlayService.injectCaptureScript(captureWebView, url, false, true);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter((OverlayEventBridge) this.target, "$this_runCatching");
                OverlayService overlayService = (OverlayService) this.extra;
                Intrinsics.checkNotNullParameter(overlayService, "this$0");
                String shown = (String) this.payload;
                Intrinsics.checkNotNullParameter(shown, "$shown");
                // A throw from showing the toast is caught and turned into a discarded failure
                // value, so the runnable never rethrows it.
                try {
                    ToastHelper.INSTANCE.show(overlayService, shown, 2);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return;
            }
            case 3: {
                View v = (View) this.target;
                Intrinsics.checkNotNullParameter(v, "$v");
                // The gate slot is only null-checked here; renderTutorialSteps receives just the
                // view and the items.
                Intrinsics.checkNotNullParameter((TutorialGate) this.extra, "$gate");
                List items = (List) this.payload;
                Intrinsics.checkNotNullParameter(items, "$items");
                LiveUiHelper.renderTutorialSteps(v, items);
                return;
            }
            case 4: {
                String progressSuffix = (String) this.payload;
                Intrinsics.checkNotNullParameter(progressSuffix, "$msg");
                MainActivity activity = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "$this_paintVoiceTrain");
                TextView overlay = (TextView) this.extra;
                // A null TextView skips all three updates. 0 is View.VISIBLE, so a hidden label is
                // shown before it gets its text and color.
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
                Intrinsics.checkNotNullParameter((ToastHelper) this.target, "$this_runCatching");
                WindowManager windowManager = (WindowManager) this.extra;
                Intrinsics.checkNotNullParameter(windowManager, "$wm");
                LinearLayout toastRoot = (LinearLayout) this.payload;
                Intrinsics.checkNotNullParameter(toastRoot, "$row");
                // Any throw from removeView is caught and discarded, so a failed removal does not
                // propagate to the caller.
                try {
                    windowManager.removeView(toastRoot);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return;
            }
            default: {
                EmojiLoader emojiLoader = (EmojiLoader) this.target;
                EmojiCompat.MetadataRepoLoaderCallback callback = (EmojiCompat.MetadataRepoLoaderCallback) this.extra;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.payload;

                // getClass throws NullPointerException on a null loader before any config is
                // built.
                emojiLoader.getClass();
                try {
                    FontRequestEmojiCompatConfig emojiConfig = SessionHelper.createEmojiConfig((Context) emojiLoader.context);
                    // A missing emoji config becomes a RuntimeException, which the catch below
                    // passes to callback.onFailed.
                    if (emojiConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // On success the executor stays running for the background load; only the
                    // failure path shuts it down.
                    emojiConfig.setLoadingExecutor(executor);
                    new BackgroundMetadataLoad(callback, executor).loadFrom(emojiConfig);
                    return;
                } catch (Throwable th) {
                    callback.onFailed(th);
                    executor.shutdown();
                    return;
                }
            }
        }
    }

    public ActionRunnable(View view, List items) {
        this.kind = 3;
        TutorialGate gate = TutorialGate.INSTANCE;
        this.target = view;
        this.extra = gate;
        this.payload = items;
    }

    /**
     * The arguments go to fields out of their listed order: the text view to extra, the string to
     * payload and the activity to target, matching what kind 4 reads.
     */
    public ActionRunnable(TextView textView, String str, MainActivity mainActivity) {
        this.kind = 4;
        this.extra = textView;
        this.payload = str;
        this.target = mainActivity;
    }

    /**
     * General constructor. The caller must pair each kind with the slot types that kind's branch
     * casts to.
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
        this.payload = obj3;
    }
}
