/*
 * Wraps one of two delayed jobs in a single Runnable so it can be posted to a Handler. The
 * constructor stores five untyped arguments plus a kind, and run casts them back according to
 * kind. Each cast is followed by a null check, so a missing or mistyped argument fails when the
 * job runs, not when it is posted.
 */
package app.autoend;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.alvavan.app.overlay.OverlayService;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Serializable fourthArg;
    public final Object fifthArg;

    // kind 0 finishes a pending WebRoomResolver lookup; any other kind shows a stage direction on an OverlayService.
    public DeferredAction(Object firstArg, Object secondArg, Object thirdArg, Serializable fourthArg, Object fifthArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        Object obj = this.firstArg;
        Object obj2 = this.secondArg;
        Object obj3 = this.thirdArg;
        Serializable serializable = this.fourthArg;
        Object obj4 = this.fifthArg;
        switch (this.kind) {
            // WebRoomResolver.resolve posts this job with a 15-second delay. Passing null as the
            // room URL makes finish report failure along with the last URL seen. finish's done
            // flag makes this a no-op if a room was already found.
            case 0: {
                Ref.BooleanRef boolRef = (Ref.BooleanRef) obj;
                Intrinsics.checkNotNullParameter(boolRef, "$done");
                Handler mainHandler = (Handler) obj2;
                Intrinsics.checkNotNullParameter(mainHandler, "$main");
                Function2 roomCallback = (Function2) obj3;
                Intrinsics.checkNotNullParameter(roomCallback, "$onResult");
                Ref.ObjectRef lastUrl = (Ref.ObjectRef) serializable;
                Intrinsics.checkNotNullParameter(lastUrl, "$lastUrl");
                WebView webView = (WebView) obj4;
                Intrinsics.checkNotNullParameter(webView, "$web");
                WebRoomResolver.finish(boolRef, mainHandler, roomCallback, lastUrl, webView, null);
                break;
            }
            default: {
                // For this kind the arguments are, in constructor order, the service, then name,
                // text and type, and a fifth string.
                OverlayService overlayService = (OverlayService) obj;
                Intrinsics.checkNotNullParameter(overlayService, "this$0");
                String statusStr = (String) obj2;
                Intrinsics.checkNotNullParameter(statusStr, "$name");
                String textStr = (String) obj3;
                Intrinsics.checkNotNullParameter(textStr, "$text");
                String typeStr = (String) serializable;
                Intrinsics.checkNotNullParameter(typeStr, "$type");
                Regex overlayCompanion = OverlayService.stageDirectionPattern;
                // fifthArg is cast but not null-checked, so it may be null here.
                overlayService.showStageDirection(statusStr, textStr, typeStr, (String) obj4);
                View view = overlayService.overlayView;
                // The status text is rebound only while overlayView is non-null.
                if (view != null) {
                    overlayService.bindStatusText(view);
                    break;
                }
                break;
            }
        }
    }
}
