/*
 * Handles show and hide clicks on a card view captured at construction, with kind choosing which
 * children change. Kind 0 swaps one child out for another. Kinds 1 and 2 flip a section between
 * visible and gone and update its arrow label. Any other kind forwards the click to a child
 * through performClick.
 */
package app.ui;

public final class ViewToggleClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final android.view.View view;

    public ViewToggleClickListener(android.view.View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // 8 is View.GONE; z records whether the section was visible before the click.
        int i = 8;
        boolean z = false;
        android.view.View view2 = this.view;
        switch (this.kind) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$v");
                android.view.View findViewById = view2.findViewById(2131230866);
                if (findViewById != null) {
                    findViewById.setVisibility(8);
                }
                android.view.View findViewById2 = view2.findViewById(2131230865);
                if (findViewById2 != null) {
                    findViewById2.setVisibility(0);
                    break;
                }
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$v");
                // Unlike kind 0, these lookups are not null-checked, so the layout must contain
                // both views.
                android.view.View findViewById3 = view2.findViewById(2131231196);
                android.widget.TextView textView = (android.widget.TextView) view2.findViewById(2131231195);
                // A visible section becomes gone and the label reads 展开 ▾ (expand); a gone or
                // invisible one becomes visible and the label reads 收起 ▴ (collapse).
                if (findViewById3.getVisibility() == 0) {
                    z = true;
                }
                if (!z) {
                    i = 0;
                }
                findViewById3.setVisibility(i);
                textView.setText(z ? "展开 ▾" : "收起 ▴");
                break;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$v");
                android.view.View findViewById4 = view2.findViewById(2131230802);
                // Same flip as kind 1; the arrow reads ▾ after collapsing and ▴ after expanding.
                if (findViewById4.getVisibility() == 0) {
                    z = true;
                }
                if (!z) {
                    i = 0;
                }
                findViewById4.setVisibility(i);
                ((android.widget.TextView) view2.findViewById(2131230799)).setText(z ? "▾" : "▴");
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view2, "$v");
                android.view.View findViewById5 = view2.findViewById(2131231399);
                if (findViewById5 != null) {
                    // Hands the click to that child's own listener; nothing happens when the child
                    // is absent.
                    findViewById5.performClick();
                    break;
                }
                break;
        }
    }
}
