/*
 * A zero-argument callback whose action is chosen by mode, with first and second holding the
 * objects each branch casts to. Mode 0 opens a Brand link. Mode 1 forwards a DanmuRow to a
 * renderer that is bound later. Mode 2 clears the login cookies and the overlay service's login
 * fields, then rebuilds the inline login view. Mode 3 unchecks an InputRow and shows it. Any other
 * mode starts an app update download. The two-argument constructor always builds mode 3. The
 * general constructor needs first and second to be the types the chosen branch expects, or the
 * casts throw ClassCastException.
 */
package app.live2;

import android.view.View;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import app.account.LinkHelper;
import app.account.LiveUpdateUtils;
import app.live.AppUpdateInfo;
import app.autoend.AppLog;
import app.autoend.CookieCleaner;
import app.autoend.DiagLogger;
import app.autoend.SessionSettings;
import app.ui.Brand;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SwitchAccountTask extends Lambda implements Function0 {
    public final int mode;
    public final Object second;
    public final Object first;

    public SwitchAccountTask(InputRow inputRow, MainActivity mainActivity) {
        super(0);
        this.mode = 3;
        this.second = inputRow;
        this.first = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Brand brand = (Brand) this.second;
                String link = brand.link;
                String title = brand.title;
                // A blank title is replaced by a fixed fallback label before the link is opened.
                String shownTitle = StringsKt.isBlank(title) ? "\u6e20\u9053" : title;
                LinkHelper.openLink((MainActivity) this.first, link, shownTitle);
                return Unit.INSTANCE;
            }
            case 1: {
                DanmuRow answer = (DanmuRow) this.first;
                // A row already in the library is not handed on again.
                if (!answer.inQa) {
                    // second is an ObjectRef that is filled in later. It must hold the renderer by
                    // the time this runs, or UninitializedPropertyAccessException is thrown.
                    Object renderAnswer = ((Ref.ObjectRef) this.second).element;
                    if (renderAnswer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("renderAnswer");
                        throw null;
                    }
                    ((Function1) renderAnswer).invoke(answer);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // With no overlay service, only the cookies are cleared and the result logged. In
                // that case the service fields, the capture job and the default message are left
                // as they are.
                OverlayService service = ((MainActivity) this.first).overlayService;
                String message = "\u5df2\u9000\u51fa\u89c6\u9891\u53f7\u767b\u5f55\uff0c\u8bf7\u7528\u65b0\u8d26\u53f7\u91cd\u65b0\u626b\u7801";
                if (service != null) {
                    AppLog.logInfo("OverlayService",
                            "\u89c6\u9891\u53f7\u5207\u6362\u8d26\u53f7\uff08\u8bbe\u7f6e\u9875\u00b7\u5207\u6362\u89c6\u9891\u53f7\uff09");
                    // clearCookies returns three values. All three are logged, and the third one
                    // also decides the final message.
                    Triple cleared = CookieCleaner.clearCookies();
                    Object attempted = cleared.getFirst();
                    Object remaining = cleared.getSecond();
                    Object fallback = cleared.getThird();
                    String summary = "\u6e05\u89c6\u9891\u53f7\u767b\u5f55\u6001 \u5c1d\u8bd5\u5220=" + attempted
                            + " \u5269\u4f59=" + remaining + " \u964d\u7ea7\u5168\u6e05=" + fallback;
                    AppLog.logInfo("WxLogin", summary);
                    DiagLogger.log("WxLogin", "\u5207\u6362\u89c6\u9891\u53f7\uff1a".concat(summary), true, 0L, null, 24);
                    // Drop everything the service remembers about the current account
                    service.wxLoggedIn = false;
                    service.wxNickname = "";
                    service.wxUserId = "";
                    service.wxAvatarUrl = "";
                    service.wxLoginStep = 0;
                    service.wxLoginTip = "";
                    service.loginChecked = false;
                    service.loginNotified = false;
                    try {
                        // Failures while clearing the session or refreshing the floating view are
                        // wrapped and dropped, so the rest of the reset still runs.
                        service.clearWxSession();
                    } catch (Throwable e) {
                        LiveUpdateUtils.wrapFailure(e);
                    }
                    View floatingView = service.floatingView;
                    if (floatingView != null) {
                        try {
                            service.refreshFloatingView(floatingView);
                        } catch (Throwable e) {
                            LiveUpdateUtils.wrapFailure(e);
                        }
                    }
                    // Capture restarts only when it is enabled in SessionSettings and a capture
                    // job exists. restarted also selects the message below.
                    boolean restarted = SessionSettings.captureEnabled && service.captureJob != null;
                    if (restarted) {
                        service.restartCapture("\u5207\u6362\u89c6\u9891\u53f7\u8d26\u53f7\uff1a"
                                .concat("\u8bbe\u7f6e\u9875\u00b7\u5207\u6362\u89c6\u9891\u53f7"));
                    }
                    // The third cookie result takes priority over a restart when choosing the
                    // message. If neither applies, the default message is kept.
                    if ((Boolean) cleared.getThird()) {
                        message = "\u5df2\u9000\u51fa\u89c6\u9891\u53f7\u767b\u5f55\uff08\u8be5\u673a\u578b\u9700\u6574\u673a\u6e05\u7406\u7f51\u9875\u767b\u5f55\u6001\uff09\u3002\u8bf7\u7528\u65b0\u8d26\u53f7\u91cd\u65b0\u626b\u7801";
                    } else if (restarted) {
                        message = "\u5df2\u9000\u51fa\u89c6\u9891\u53f7\u767b\u5f55\uff0c\u91c7\u96c6\u5df2\u91cd\u542f\u3002\u8bf7\u7528\u65b0\u8d26\u53f7\u91cd\u65b0\u626b\u7801";
                    }
                } else {
                    Triple cleared = CookieCleaner.clearCookies();
                    Object attempted = cleared.getFirst();
                    Object remaining = cleared.getSecond();
                    Object fallback = cleared.getThird();
                    AppLog.logInfo("WxLogin",
                            "\u672a\u5f00\u64ad\u5207\u6362\u89c6\u9891\u53f7\uff1a\u5c1d\u8bd5\u5220 " + attempted
                            + " \u5269\u4f59 " + remaining + " \u964d\u7ea7 " + fallback);
                }
                // This step runs whether or not a service exists. In mode 2, first must be a
                // MainActivity and second a View, because second is used as the root here.
                MainActivity activity = (MainActivity) this.first;
                View root = (View) this.second;
                WxLoginHelper.resetInlineView(activity, root);
                // The status view may be absent from root, in which case the null check skips the
                // text update.
                TextView statusView = (TextView) root.findViewById(2131230814);
                if (statusView != null) {
                    statusView.setText("\u7b49\u5f85\u626b\u7801");
                }
                WxLoginHelper.ensureInlineView(activity, root);
                // The view is reset first and set up again by ensureInlineView, so the status text
                // set above applies to the reset view.
                AppLog.logDebug("WxInline",
                        "\u5df2\u9000\u51fa\u89c6\u9891\u53f7\u767b\u5f55\uff0c\u626b\u7801\u9875\u5df2\u91cd\u5efa");
                ((MainActivity) this.first).showStatus(1, message);
                return Unit.INSTANCE;
            }
            case 3: {
                InputRow inputRow = (InputRow) this.second;
                // checked is cleared before the row is shown again.
                inputRow.checked = false;
                LiveUiHelper.showInputRow(inputRow, (MainActivity) this.first);
                return Unit.INSTANCE;
            }
            default:
                // Every mode outside 0 to 3 starts the download described by second, which must be
                // an AppUpdateInfo.
                LiveUpdateUtils.startUpdateDownload((MainActivity) this.first, (AppUpdateInfo) this.second);
                return Unit.INSTANCE;
        }
    }

    /**
     * The arguments are ordered first, mode, second, which differs from the other constructor's
     * order.
     */
    public SwitchAccountTask(Object first, int mode, Object second) {
        super(0);
        this.mode = mode;
        this.first = first;
        this.second = second;
    }
}
