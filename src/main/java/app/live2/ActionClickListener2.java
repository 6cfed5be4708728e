/*
 * Runs one of twenty click actions on the main activity, chosen by the integer code passed at
 * construction, so a single listener class can serve many buttons. The actions are page
 * navigation, going back, opening the privacy page in a browser, a logout dialog, the voice
 * picker, the audio picker, tutorial links and scrolling the voice training start button into
 * view. Every branch first asserts that the stored activity is non-null. Apart from that activity,
 * the branches read only static session state. Codes outside 0 to 19 fall to the default branch,
 * which opens the audio picker just as code 17 does.
 */
package app.live2;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.autoend.AutoEndSessionSync;
import app.dialog.DialogButton;
import app.ui.ActionCallback;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Target of every action; the listener keeps no other state.
     */
    public final MainActivity activity;
    /**
     * Selects the branch in onClick; each value from 0 to 19 has its own case, and any other value
     * acts like 17.
     */
    public final int action;

    public ActionClickListener2(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Holds Boolean.TRUE when the browser activity starts, or the value wrapFailure returns
        // when starting it throws.
        Object result;
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "$this_bindMy");
                activity.navigateTo("pg-flow");
                return;
            case 1:
                MainActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "$this_bindMy");
                activity2.navigateTo("pg-help");
                return;
            case 2:
                MainActivity activity3 = this.activity;
                Intrinsics.checkNotNullParameter(activity3, "$this_bindMy");
                // Starting the view intent throws when no installed app can handle the link, so
                // the call is wrapped instead of being left to crash the click.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.appvendor.example/privacy/"));
                    intent.addFlags(268435456);
                    activity3.startActivity(intent);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = LiveUpdateUtils.wrapFailure(th);
                }
                Boolean show = Boolean.FALSE;
                // A failure object is replaced by FALSE so the Boolean cast below cannot fail, and
                // the user gets a toast saying no browser was found along with the address to
                // visit by hand.
                if (result instanceof Result.Failure) {
                    result = show;
                }
                if (!(Boolean) result) {
                    activity3.showShortToast("未找到浏览器，请手动访问 https://www.appvendor.example/privacy/");
                    return;
                }
                return;
            case 3:
                MainActivity activity4 = this.activity;
                Intrinsics.checkNotNullParameter(activity4, "$this_bindMy");
                activity4.navigateTo("pg-about");
                return;
            case 4:
                MainActivity activity5 = this.activity;
                Intrinsics.checkNotNullParameter(activity5, "$this_bindMy");
                activity5.navigateTo("pg-msg");
                return;
            case 5:
                MainActivity activity6 = this.activity;
                Intrinsics.checkNotNullParameter(activity6, "$this_bindMy");
                // While an auto-end sync is pending and a session token exists, logout is refused
                // with an info dialog saying a live broadcast is running and is still being timed
                // and billed in the cloud. Otherwise a confirmation warns that unsynced edits are
                // lost, and its danger button runs ActionCallback action 11.
                if (AutoEndSessionSync.pendingSync && SessionHelper.token != null) {
                    DialogFactory.showDialog(activity6, "正在直播", "现在退出登录会中断直播，云端这一场仍在计时计费。\n请先在直播控制面板点「结束直播」，再退出登录。", null, new DialogButton("知道了", null, 6), null, false, null, null, 488);
                    return;
                } else {
                    DialogFactory.showDialog(activity6, "退出登录", "当前账号将退出，未同步的修改会丢失。", "退出后需重新登录", new DialogButton("退出登录", ButtonStyle.DANGER, new ActionCallback(activity6, 11)), new DialogButton("取消", ButtonStyle.SECONDARY, 4), false, null, null, 448);
                    return;
                }
            case 6:
                MainActivity activity7 = this.activity;
                Intrinsics.checkNotNullParameter(activity7, "$this_bindVoice");
                activity7.popPage();
                return;
            case 7:
                MainActivity activity8 = this.activity;
                Intrinsics.checkNotNullParameter(activity8, "$this_bindVoice");
                LiveUpdateUtils.showVoicePickerDialog(activity8);
                return;
            case 8:
                MainActivity activity9 = this.activity;
                Intrinsics.checkNotNullParameter(activity9, "$this_bindCompute");
                activity9.popPage();
                return;
            case 9:
            // Codes 9 and 10 share this branch, and both open the flow page just as code 0 does.
            case 10:
                MainActivity activity10 = this.activity;
                Intrinsics.checkNotNullParameter(activity10, "$this_bindCompute");
                activity10.navigateTo("pg-flow");
                return;
            case 11:
                MainActivity activity11 = this.activity;
                Intrinsics.checkNotNullParameter(activity11, "$this_bindHelp");
                activity11.popPage();
                return;
            case 12:
                MainActivity activity12 = this.activity;
                Intrinsics.checkNotNullParameter(activity12, "$this_bindTutorial");
                // Codes 12 and 14 both open the address held in SessionHelper.authStatus, while
                // code 13 opens SessionHelper.lastError.
                LiveUiHelper.openUrl(activity12, SessionHelper.authStatus);
                return;
            case 13:
                MainActivity activity13 = this.activity;
                Intrinsics.checkNotNullParameter(activity13, "$this_bindTutorial");
                LiveUiHelper.openUrl(activity13, SessionHelper.lastError);
                return;
            case 14:
                MainActivity activity14 = this.activity;
                Intrinsics.checkNotNullParameter(activity14, "$this_bindTutorial");
                LiveUiHelper.openUrl(activity14, SessionHelper.authStatus);
                return;
            case 15:
                MainActivity activity15 = this.activity;
                Intrinsics.checkNotNullParameter(activity15, "$this_bindMyCaps");
                activity15.navigateTo("pg-compute");
                return;
            case 16:
                MainActivity activity16 = this.activity;
                Intrinsics.checkNotNullParameter(activity16, "$this_bindMyCaps");
                activity16.navigateTo("pg-record");
                return;
            case 17:
                MainActivity activity17 = this.activity;
                Intrinsics.checkNotNullParameter(activity17, "$this_paintVoiceTrain");
                activity17.openAudioPicker();
                return;
            case 18:
                MainActivity activity18 = this.activity;
                Intrinsics.checkNotNullParameter(activity18, "$this_paintVoiceTrain");
                // The voice page is looked up among pages already built; if it has not been
                // created yet, there is nothing to scroll and the click is ignored.
                View pageView = (View) activity18.pageViews.get("pg-voice");
                if (pageView == null) {
                    return;
                }
                View findViewById = pageView.findViewById(R.id.voiceTrainStartBtn);
                if (findViewById != null) {
                    try {
                        // The rectangle runs from (0,0) to the button's own width and height, so
                        // the ancestors scroll until the whole button is visible; passing true
                        // makes the jump immediate instead of animated.
                        findViewById.requestRectangleOnScreen(new Rect(0, 0, findViewById.getWidth(), findViewById.getHeight()), true);
                        return;
                    } catch (Throwable th2) {
                        // A scroll error is wrapped and dropped, so the click just ends.
                        LiveUpdateUtils.wrapFailure(th2);
                        return;
                    }
                } else {
                    return;
                }
            case 19:
                MainActivity activity19 = this.activity;
                Intrinsics.checkNotNullParameter(activity19, "$this_paintVoiceTrain");
                activity19.popPage();
                return;
            // Reached for any code other than 0 to 19; it does the same as case 17.
            default:
                MainActivity activity20 = this.activity;
                Intrinsics.checkNotNullParameter(activity20, "$this_paintVoiceTrain");
                activity20.openAudioPicker();
                return;
        }
    }
}
