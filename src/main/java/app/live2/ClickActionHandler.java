/*
 * A button tap is routed to one of four flows, chosen by the constructor that built the handler:
 * sending a chat line, confirming a room change, submitting registration or submitting login. The
 * fields are loosely typed slots whose meaning depends on mode, and onClick casts each slot back
 * to the type its constructor stored. The constructor signatures and the casts must be kept in
 * step. The actual work is handed to AssistantChat, SessionHelper or a coroutine.
 */
package app.live2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import app.account.SessionHelper;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

// 按 mode 分派的点击监听：0 发送消息，1 确认提交，2 注册，3 登录
public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Only the constructors set this, to 0, 1, 2 or 3. Any value other than 0, 1 or 2 runs the
     * login branch.
     */
    public final int mode;
    public final TextView button;
    /**
     * These slots are reused per mode. For example, secondary holds the busy flag in mode 0, the
     * cancel button in mode 1, an EditText in mode 2 and the remember-account flag in mode 3.
     */
    public final Object secondary;
    public final Object text;
    public final Object input;
    public final MainActivity host;
    public final Object scroll;
    public final View container;

    /**
     * In mode 1, text holds the token passed to the room change and input holds the brand string.
     */
    public ClickActionHandler(TextView button, TextView secondary, MainActivity host, LinearLayout container, ScrollView scroll, String text, String input) {
        this.mode = 1;
        this.button = button;
        this.secondary = secondary;
        this.host = host;
        this.container = container;
        this.scroll = scroll;
        this.text = text;
        this.input = input;
    }

    public ClickActionHandler(Ref.BooleanRef busy, EditText input, String brand, MainActivity host, LinearLayout list, ScrollView scroll, TextView send) {
        this.mode = 0;
        this.secondary = busy;
        this.input = input;
        this.text = brand;
        this.host = host;
        this.container = list;
        this.scroll = scroll;
        this.button = send;
    }

    /**
     * In mode 2, four EditTexts go into input, secondary, text and container, and a TextView goes
     * into scroll. onClick passes them to submitRegister in that same order.
     */
    public ClickActionHandler(TextView button, EditText input, EditText secondary, EditText text, EditText container, MainActivity host, TextView scroll) {
        this.mode = 2;
        this.button = button;
        this.input = input;
        this.secondary = secondary;
        this.text = text;
        this.container = container;
        this.host = host;
        this.scroll = scroll;
    }

    /**
     * In mode 3, container holds a TextView and scroll holds the SharedPreferences, and both are
     * handed to submitLogin.
     */
    public ClickActionHandler(TextView button, EditText input, EditText text, MainActivity host, TextView container, Ref.BooleanRef secondary, SharedPreferences scroll) {
        this.mode = 3;
        this.button = button;
        this.input = input;
        this.text = text;
        this.host = host;
        this.container = container;
        this.secondary = secondary;
        this.scroll = scroll;
    }

    public void onClick(View p1) {
        switch (mode) {
            case 0: {
                Ref.BooleanRef busy = (Ref.BooleanRef) secondary;
                EditText input = (EditText) this.input;
                String brand = (String) text;
                MainActivity host = this.host;
                LinearLayout list = (LinearLayout) container;
                ScrollView scroll = (ScrollView) this.scroll;
                TextView btnSendLine = this.button;
                AssistantChat.handleUserInput(busy, input, brand, host, list, scroll, btnSendLine);
                break;
            }
            case 1: {
                TextView btnOk = this.button;
                TextView btnCancel = (TextView) this.secondary;
                MainActivity host = this.host;
                LinearLayout wrapper = (LinearLayout) container;
                ScrollView scroll = (ScrollView) this.scroll;
                String token = (String) text;
                String brand = (String) this.input;
                // Both buttons are disabled and OK is dimmed before any check, so further taps on
                // them do nothing once a confirmation has started.
                btnOk.setEnabled(false);
                btnCancel.setEnabled(false);
                btnOk.setAlpha(0.5f);
                // The token is read into a local before the null check, so the lambda captures
                // exactly the value that was checked.
                String roomToken = SessionHelper.token;
                if (roomToken == null) {
                    AssistantChat.addAssistantBubble(wrapper, scroll, host, "登录状态好像过期了，重新登录后再试。");
                } else {
                    // roomChanger runs in the activity's lifecycle scope, so it is cancelled with
                    // the activity. It gets the session token, the confirmation token, the brand
                    // and the views it updates.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RoomChangerKt.roomChanger(roomToken, token, brand, wrapper, host, scroll, cont));
                }
                break;
            }
            case 2: {
                MainActivity host = this.host;
                SessionHelper.submitRegister(this.button, (EditText) this.input, (EditText) secondary, (EditText) text, (EditText) container, host, (TextView) this.scroll);
                break;
            }
            // This branch is reached for mode 3.
            default: {
                MainActivity host = this.host;
                Ref.BooleanRef rememberAccount = (Ref.BooleanRef) this.secondary;
                SessionHelper.submitLogin(this.button, (EditText) this.input, (EditText) text, host, (TextView) container, rememberAccount, (SharedPreferences) this.scroll);
                break;
            }
        }
    }
}
