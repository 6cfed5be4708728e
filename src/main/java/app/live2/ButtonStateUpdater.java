/*
 * Repaints a group of option buttons and one main button from the current selection each time it
 * is invoked. owner maps each option key to its background drawable, and labelViews maps the same
 * keys to their label views. selectedKey and mainButton are shared Ref holders read at call time,
 * so the caller can change the selection or assign the button later and invoke again to repaint.
 * The selected option gets a dark stroke and darker label, the rest get a light stroke and lighter
 * label, and the main button's text, enabled state, text color and background all follow whether
 * any key is selected.
 */
package app.live2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ButtonStateUpdater extends Lambda implements Function0 {
    /**
     * Screen density used to turn dp sizes into pixels: stroke width is density*2 and corner
     * radius density*12, each truncated to int. At density 2.75 the stroke is 5 px and the radius
     * 33 px.
     */
    public final float density;

    public final HashMap labelViews;

    public final Ref.ObjectRef mainButton;

    public final HashMap owner;

    public final Ref.ObjectRef selectedKey;

    public ButtonStateUpdater(HashMap hashMap, Ref.ObjectRef guard, Ref.ObjectRef guard2, HashMap hashMap2, float f) {
        super(0);
        this.owner = hashMap;
        this.selectedKey = guard;
        this.mainButton = guard2;
        this.labelViews = hashMap2;
        this.density = f;
    }

    public final Object invoke() {
        for (Object item : this.owner.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String str = (String) entry.getKey();
            GradientDrawable gradientDrawable = (GradientDrawable) entry.getValue();
            // Intrinsics.areEqual is null-safe, so a null selectedKey matches no non-null key and
            // every option is drawn unselected.
            boolean a = Intrinsics.areEqual(str, this.selectedKey.element);
            gradientDrawable.setStroke((int) (this.density * 2.0f), Color.parseColor(a ? "#171717" : "#E5E7EB"));
            // A key with no entry in labelViews only gets its stroke updated.
            TextView textView = (TextView) this.labelViews.get(str);
            if (textView != null) {
                textView.setTextColor(Color.parseColor(a ? "#5B6168" : "#8F959D"));
            }
        }
        Ref.ObjectRef guard = this.selectedKey;
        String str2 = (String) guard.element;
        Ref.ObjectRef guard2 = this.mainButton;
        Object obj = guard2.element;
        // mainButton is filled in by the caller after construction; invoking before it holds a
        // view throws UninitializedPropertyAccessException naming mainBtn. The same check guards
        // each later read of the holder.
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainBtn");
            throw null;
        }
        TextView textView2 = (TextView) obj;
        String label;
        if (str2 == null) {
            label = "选一个再继续";
        } else {
            // A selected key missing from ReviewUi.modeLabels still yields a label: the prefix
            // joined with an empty string.
            String str3 = (String) ReviewUi.modeLabels.get(str2);
            if (str3 == null) {
                str3 = "";
            }
            label = "使用".concat(str3);
        }
        textView2.setText(label);
        Object obj2 = guard2.element;
        if (obj2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainBtn");
            throw null;
        }
        ((TextView) obj2).setEnabled(str2 != null);
        Object obj3 = guard2.element;
        if (obj3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainBtn");
            throw null;
        }
        ((TextView) obj3).setTextColor(Color.parseColor(str2 != null ? "#FFFFFF" : "#B4B9C0"));
        Object obj4 = guard2.element;
        if (obj4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainBtn");
            throw null;
        }
        TextView textView3 = (TextView) obj4;
        float f = this.density;
        // A new drawable is built on every invoke and set as the background, instead of the old
        // one being changed.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius((float) ((int) (f * 12.0f)));
        gradientDrawable2.setColor(Color.parseColor(str2 == null ? "#ECEEF1" : "#171717"));
        textView3.setBackground(gradientDrawable2);
        return Unit.INSTANCE;
    }
}
