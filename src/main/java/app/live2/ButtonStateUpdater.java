package app.live2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Redraws a list of choice cards and the main button from selectedKey. The chosen card gets a dark
 * border and label; the others get light ones.
 */
public final class ButtonStateUpdater extends o0.h_2 implements n0.a_2 {
    public final float density;

    public final HashMap labelViews;

    public final o0.n_2 mainButton;

    public final HashMap owner;

    public final o0.n_2 selectedKey;

    public ButtonStateUpdater(HashMap hashMap, o0.n_2 guard, o0.n_2 guard2, HashMap hashMap2, float f) {
        super(0);
        this.owner = hashMap;
        this.selectedKey = guard;
        this.mainButton = guard2;
        this.labelViews = hashMap2;
        this.density = f;
    }

    public final Object a() {
        for (Object item : this.owner.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String str = (String) entry.getKey();
            GradientDrawable gradientDrawable = (GradientDrawable) entry.getValue();
            boolean a = o0.g_2.a(str, this.selectedKey.a);
            // The stroke is 2 dp truncated to whole pixels. At density 2.75 that is 5 px.
            gradientDrawable.setStroke((int) (this.density * 2.0f), Color.parseColor(a ? "#171717" : "#E5E7EB"));
            TextView textView = (TextView) this.labelViews.get(str);
            if (textView != null) {
                textView.setTextColor(Color.parseColor(a ? "#5B6168" : "#8F959D"));
            }
        }
        o0.n_2 guard = this.selectedKey;
        String str2 = (String) guard.a;
        o0.n_2 guard2 = this.mainButton;
        // mainButton must be set before this runs. A null value throws, and the check is repeated
        // before each use.
        Object obj = guard2.a;
        if (obj == null) {
            o0.g_2.h("mainBtn");
            throw null;
        }
        TextView textView2 = (TextView) obj;
        String label;
        if (str2 == null) {
            label = "选一个再继续";
        } else {
            // A key with no entry in ReviewUi.modeLabels gives the prefix followed by an empty
            // label.
            String str3 = (String) ReviewUi.modeLabels.get(str2);
            if (str3 == null) {
                str3 = "";
            }
            label = "使用".concat(str3);
        }
        textView2.setText(label);
        Object obj2 = guard2.a;
        if (obj2 == null) {
            o0.g_2.h("mainBtn");
            throw null;
        }
        ((TextView) obj2).setEnabled(str2 != null);
        Object obj3 = guard2.a;
        if (obj3 == null) {
            o0.g_2.h("mainBtn");
            throw null;
        }
        ((TextView) obj3).setTextColor(Color.parseColor(str2 != null ? "#FFFFFF" : "#B4B9C0"));
        Object obj4 = guard2.a;
        if (obj4 == null) {
            o0.g_2.h("mainBtn");
            throw null;
        }
        TextView textView3 = (TextView) obj4;
        float f = this.density;
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        // The corner radius is 12 dp truncated to whole pixels, for example 33 at density 2.75.
        gradientDrawable2.setCornerRadius((float) ((int) (f * 12.0f)));
        gradientDrawable2.setColor(Color.parseColor(str2 == null ? "#ECEEF1" : "#171717"));
        textView3.setBackground(gradientDrawable2);
        return b0.h_2.a;
    }
}
