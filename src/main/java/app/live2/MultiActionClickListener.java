/*
 * One click listener class serves three screens, and each constructor sets the kind that picks
 * which one. The generic fields hold different types per kind and are cast back in onClick. Kind 0
 * submits a password reset through SessionHelper.submitReset. Kind 1 saves the typed danmu text
 * into a shared drafts map and redraws the list unless a submit is running. Kind 2 switches the
 * live platform, keeps or clears the address field to suit it, closes the platform list and
 * rebinds the live setup page.
 */
package app.live2;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.autoend.AppLog;
import app.autoend.OutputSink;
import app.autoend.SessionSettings;
import app.support.CompatUtils;
import app.live.AddressInfo;

import com.alvavan.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

public final class MultiActionClickListener implements View.OnClickListener {
    // Selects which of the three screens built this listener
    public final int kind;
    public final EditText $input;
    public final Object $platform;
    public final Object $activity;
    public final Object $listBox;
    public final Object $v;

    /**
     * Kind 2 constructor: address field, chosen platform, activity, platform list container and
     * setup page view.
     */
    public MultiActionClickListener(EditText editText, AddressInfo addressInfo, MainActivity mainActivity, ViewGroup viewGroup, View view) {
        this.kind = 2;
        this.$input = editText;
        this.$platform = addressInfo;
        this.$activity = mainActivity;
        this.$listBox = viewGroup;
        this.$v = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TextView submitBtn = (TextView) this.$platform;
                EditText phoneInput = this.$input;
                MainActivity activity = (MainActivity) this.$activity;
                SessionHelper.submitReset(submitBtn, phoneInput, (EditText) this.$v, activity, (TextView) this.$listBox);
                return;
            case 1:
                Ref.BooleanRef submitting = (Ref.BooleanRef) this.$platform;
                Map drafts = (HashMap) this.$listBox;
                DanmuRow row = (DanmuRow) this.$v;
                EditText input = this.$input;
                Ref.ObjectRef renderList = (Ref.ObjectRef) this.$activity;
                // While the shared submitting flag is set, the draft is neither saved nor redrawn.
                if (!submitting.element) {
                    // Drafts are keyed by danmu id, so a second edit of the same row replaces the
                    // earlier text.
                    drafts.put(row.danmuId, input.getText().toString());
                    Object objA = renderList.element;
                    ((Function0) objA).invoke();
                    return;
                }
                return;
            default:
                EditText addrInput = this.$input;
                AddressInfo p = (AddressInfo) this.$platform;
                MainActivity activity2 = (MainActivity) this.$activity;
                View v = (View) this.$v;
                SharedPreferences sp = SessionSettings.prefs;
                // This is read before setPlatform so the old platform's default address can still
                // be compared with the field.
                String prevPrefix = SessionSettings.platform.defaultAddress;
                String x = StringsKt.trim((CharSequence) addrInput.getText().toString()).toString();
                SessionSettings.setPlatform(p);
                try {
                    // A failure while refreshing the config page is handed to wrapFailure and does
                    // not stop the switch.
                    activity2.refreshConfigPage2();
                } catch (Throwable th) {
                    LiveUpdateUtils.wrapFailure(th);
                }
                // Looks up which entry, if any, the typed address matches; its url field is then
                // compared with the new platform's name.
                OutputSink gCookieInfo = CompatUtils.findCookie(x);
                String prevName = gCookieInfo != null ? gCookieInfo.url : null;
                String name = p.name;
                if (x.length() > 0 && prevName != null && !prevName.equals(name)) {
                    // The typed address belongs to another platform, so it is dropped
                    addrInput.setText("");
                    SessionSettings.recordManualRoomUrl("");
                    AppLog.logInfo("SettingPages", "换平台：" + prevName + " → " + name + "，已清空旧平台地址");
                } else if (x.length() == 0 || x.equals(prevPrefix)) {
                    String prefix = p.defaultAddress;
                    if (prefix == null) {
                        prefix = "";
                    }
                    addrInput.setText(prefix);
                }
                ((ViewGroup) this.$listBox).setVisibility(8);
                ((TextView) v.findViewById(2131230799)).setText("▾");
                LiveUiHelper.bindLiveSetup(activity2, v);
                activity2.showToast(1, "平台已切换为「" + name + "」");
                return;
        }
    }

    /**
     * Kind 0 constructor; the arguments are forwarded to submitReset in the order it takes them.
     */
    public MultiActionClickListener(TextView textView, EditText editText, EditText editText2, MainActivity mainActivity, TextView textView2) {
        this.kind = 0;
        this.$platform = textView;
        this.$input = editText;
        this.$v = editText2;
        this.$activity = mainActivity;
        this.$listBox = textView2;
    }

    /**
     * Kind 1 constructor, built for one danmu row's edit box.
     */
    public MultiActionClickListener(Ref.BooleanRef submitting, HashMap drafts, DanmuRow row, EditText editText, Ref.ObjectRef renderList) {
        this.kind = 1;
        this.$platform = submitting;
        this.$listBox = drafts;
        this.$v = row;
        this.$input = editText;
        this.$activity = renderList;
    }
}
