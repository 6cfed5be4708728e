/*
 * The keyboard action key is handled for three flows, chosen by constructor: sending a chat line,
 * submitting registration and submitting login. As in ClickActionHandler, the fields are reused
 * slots whose types depend on mode, and onEditorAction casts them back. Each constructor must
 * therefore store exactly the types its branch expects.
 */
package app.live2;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.account.SessionHelper;
import kotlin.jvm.internal.Ref;

// 按 mode 分派的输入法动作监听：0 发送消息，1 注册，2 登录
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    /**
     * The value is 0, 1 or 2. Any value other than 0 or 1 takes the login branch.
     */
    public final int mode;
    public final TextView sendView;
    public final EditText inputField;
    public final Object busyState;
    public final Object brandText;
    public final View listView;
    public final MainActivity host;
    public final Object scrollView;

    public EditorActionHandler(Ref.BooleanRef busyState, EditText inputField, String brandText, MainActivity host, LinearLayout listView, ScrollView scrollView, TextView sendView) {
        this.mode = 0;
        this.busyState = busyState;
        this.inputField = inputField;
        this.brandText = brandText;
        this.host = host;
        this.listView = listView;
        this.scrollView = scrollView;
        this.sendView = sendView;
    }

    /**
     * In mode 1, busyState, brandText and listView hold EditTexts and scrollView holds a TextView.
     * They are passed to submitRegister in the same order as ClickActionHandler's mode 2.
     */
    public EditorActionHandler(TextView sendView, EditText inputField, EditText busyState, EditText brandText, EditText listView, MainActivity host, TextView scrollView) {
        this.mode = 1;
        this.sendView = sendView;
        this.inputField = inputField;
        this.busyState = busyState;
        this.brandText = brandText;
        this.listView = listView;
        this.host = host;
        this.scrollView = scrollView;
    }

    /**
     * In mode 2, busyState holds the remember-account flag and scrollView holds the
     * SharedPreferences.
     */
    public EditorActionHandler(TextView sendView, EditText inputField, EditText brandText, MainActivity host, TextView listView, Ref.BooleanRef busyState, SharedPreferences scrollView) {
        this.mode = 2;
        this.sendView = sendView;
        this.inputField = inputField;
        this.brandText = brandText;
        this.host = host;
        this.listView = listView;
        this.busyState = busyState;
        this.scrollView = scrollView;
    }

    /**
     * The return value tells the text view whether the action was consumed. Modes 1 and 2 consume
     * every action, whatever its id.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (mode) {
            case 0: {
                Ref.BooleanRef busy = (Ref.BooleanRef) busyState;
                EditText input = inputField;
                String brand = (String) brandText;
                MainActivity host = this.host;
                LinearLayout list = (LinearLayout) listView;
                ScrollView scroll = (ScrollView) scrollView;
                TextView btnSendLine = sendView;
                boolean handled = false;
                // 4 is EditorInfo.IME_ACTION_SEND, so only the send key submits the line. Any
                // other action returns false and keeps its default handling.
                if (actionId == 4) {
                    AssistantChat.handleUserInput(busy, input, brand, host, list, scroll, btnSendLine);
                    handled = true;
                }
                return handled;
            }
            case 1: {
                MainActivity host = this.host;
                SessionHelper.submitRegister(this.sendView, this.inputField, (EditText) this.busyState, (EditText) brandText, (EditText) listView, host, (TextView) scrollView);
                return true;
            }
            default: {
                MainActivity host = this.host;
                Ref.BooleanRef rememberAccount = (Ref.BooleanRef) this.busyState;
                SessionHelper.submitLogin(this.sendView, this.inputField, (EditText) brandText, host, (TextView) listView, rememberAccount, (SharedPreferences) scrollView);
                return true;
            }
        }
    }
}
