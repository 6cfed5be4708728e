/*
 * Turns a voice-mode picker into a confirmation step. On click it reads the chosen mode key from a
 * shared ObjectRef and looks up labels in ReviewUi.modeLabels for that mode and for the other
 * mode. It then fills in the title, the warning text and the confirm button, hides the picker
 * layout and shows the confirm layout. The confirm button goes to FormClickListener with the
 * chosen mode, dialog, activity, token and JSON data, and the cancel button gets a
 * ClickActionListener over the confirm layout.
 */
package app.live2;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import java.util.Map;

import org.json.JSONObject;
import kotlin.jvm.internal.Ref;

public final class ConfirmVoiceClickListener implements View.OnClickListener {
    public final MainActivity $activity;
    public final Ref.ObjectRef $sel;
    public final JSONObject $data;
    public final Dialog $dialog;
    public final TextView $okBtn;
    public final LinearLayout $picker;
    public final TextView $cancelBtn;
    public final LinearLayout $confirm;
    public final String $token;
    public final TextView $confirmTitle;
    public final TextView $confirmText;

    public ConfirmVoiceClickListener(Ref.ObjectRef prepareGuard, TextView textView, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout, LinearLayout linearLayout2, Dialog dialog, MainActivity mainActivity, String str, JSONObject jSONObject) {
        this.$sel = prepareGuard;
        this.$confirmTitle = textView;
        this.$confirmText = textView2;
        this.$okBtn = textView3;
        this.$cancelBtn = textView4;
        this.$picker = linearLayout;
        this.$confirm = linearLayout2;
        this.$dialog = dialog;
        this.$activity = mainActivity;
        this.$token = str;
        this.$data = jSONObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Ref.ObjectRef prepareGuard = this.$sel;
        TextView textView = this.$confirmTitle;
        TextView textView2 = this.$confirmText;
        TextView textView3 = this.$okBtn;
        TextView textView4 = this.$cancelBtn;
        LinearLayout linearLayout = this.$picker;
        LinearLayout linearLayout2 = this.$confirm;
        Dialog dialog = this.$dialog;
        MainActivity mainActivity = this.$activity;
        String str = this.$token;
        JSONObject jSONObject = this.$data;
        String str2 = str;
        String str3 = (String) prepareGuard.element;
        // The ObjectRef is shared with whatever records the picked mode; a null element means no
        // choice yet, so the click does nothing.
        if (str3 != null) {
            Map map = ReviewUi.modeLabels;
            String str4 = (String) map.get(str3);
            // A key with no label gives empty text in the messages instead of the word null.
            if (str4 == null) {
                str4 = "";
            }
            // The mode that is not chosen is the one that gets deleted
            String other = str3.equals("pre") ? "raw" : "pre";
            String str5 = (String) map.get(other);
            if (str5 == null) {
                str5 = "";
            }
            textView.setText("确认使用" + str4 + '？');
            StringBuilder sb = new StringBuilder("将使用");
            sb.append(str4);
            sb.append(" 作为你的主播声音，");
            sb.append(str5);
            sb.append(" 会被删除，删除后不可恢复，也不能再换回来。");
            textView2.setText(sb.toString());
            textView3.setText("确认使用".concat(str4));
            // Both buttons are rewired on every click, so confirming always uses the most recent
            // choice held in the ObjectRef.
            textView3.setOnClickListener(new FormClickListener(str3, dialog, mainActivity, str2, jSONObject, textView3));
            textView4.setOnClickListener(new ClickActionListener(2, linearLayout2));
            // 8 is View.GONE and 0 is View.VISIBLE, so the confirmation panel takes the picker's
            // place.
            linearLayout.setVisibility(8);
            linearLayout2.setVisibility(0);
        }
    }
}
