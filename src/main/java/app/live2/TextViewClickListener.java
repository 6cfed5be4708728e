/*
 * Toggles a text view on click. Modes 0 to 3 flip a checkbox whose state is kept as a Boolean in
 * the view's tag, and they change the background and check mark to match. Any other mode expands
 * or collapses a text block between two and twenty lines, using the current line limit as its
 * state. The four checkbox modes run identical code.
 */
package app.live2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvavan.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewClickListener implements View.OnClickListener {
    public final TextView view;
    public final int mode;

    public TextViewClickListener(TextView textView, int mode) {
        this.mode = mode;
        this.view = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TextView textView = this.view;
                // Any tag that is not exactly Boolean.TRUE, including null before the first click,
                // counts as unchecked, so the first click always checks the box.
                textView.setTag(Boolean.valueOf(!Intrinsics.areEqual(textView.getTag(), Boolean.TRUE)));
                boolean a = Intrinsics.areEqual(textView.getTag(), Boolean.TRUE);
                // The background and the check mark are both derived from the new tag, so they
                // always agree with it.
                textView.setBackgroundResource(a ? R.drawable.r_checkbox_on : R.drawable.r_checkbox_off);
                textView.setText(a ? "✓" : "");
                return;
            case 1:
                TextView textView2 = this.view;
                textView2.setTag(Boolean.valueOf(!Intrinsics.areEqual(textView2.getTag(), Boolean.TRUE)));
                boolean a2 = Intrinsics.areEqual(textView2.getTag(), Boolean.TRUE);
                textView2.setBackgroundResource(a2 ? R.drawable.r_checkbox_on : R.drawable.r_checkbox_off);
                textView2.setText(a2 ? "✓" : "");
                return;
            case 2:
                TextView textView3 = this.view;
                textView3.setTag(Boolean.valueOf(!Intrinsics.areEqual(textView3.getTag(), Boolean.TRUE)));
                boolean a3 = Intrinsics.areEqual(textView3.getTag(), Boolean.TRUE);
                textView3.setBackgroundResource(a3 ? R.drawable.r_checkbox_on : R.drawable.r_checkbox_off);
                textView3.setText(a3 ? "✓" : "");
                return;
            case 3:
                TextView textView4 = this.view;
                textView4.setTag(Boolean.valueOf(!Intrinsics.areEqual(textView4.getTag(), Boolean.TRUE)));
                boolean a4 = Intrinsics.areEqual(textView4.getTag(), Boolean.TRUE);
                textView4.setBackgroundResource(a4 ? R.drawable.r_checkbox_on : R.drawable.r_checkbox_off);
                textView4.setText(a4 ? "✓" : "");
                return;
            default:
                TextView textView5 = this.view;
                Intrinsics.checkNotNullParameter(textView5, "$this_apply");
                // A limit of two or fewer lines counts as collapsed, so the text expands to 20
                // lines without an ellipsis. Otherwise it collapses back to 2 lines that end in an
                // ellipsis.
                if (textView5.getMaxLines() <= 2) {
                    textView5.setMaxLines(20);
                    textView5.setEllipsize(null);
                    return;
                }
                textView5.setMaxLines(2);
                textView5.setEllipsize(TextUtils.TruncateAt.END);
                return;
        }
    }
}
