/*
 * Handles a click on one FAQ entry of an accordion. All entries share one IntRef that holds the
 * open index, with -1 for none. Each click updates that index and then asks
 * LiveUiHelper.updateTabSelection to redraw the bodies and arrows from the two id arrays.
 */
package app.live2;

import android.view.View;
import kotlin.jvm.internal.Ref;

public final class FaqToggleListener implements View.OnClickListener {
    public final Ref.IntRef $openFaq;
    public final int[] $faqBodies;
    public final int[] $faqArrows;
    public final View $view;
    public final int $index;

    public FaqToggleListener(int i, Ref.IntRef callback, View view, int[] iArr, int[] iArr2) {
        this.$index = i;
        this.$openFaq = callback;
        this.$view = view;
        this.$faqBodies = iArr;
        this.$faqArrows = iArr2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View view2 = this.$view;
        int[] iArr = this.$faqBodies;
        int[] iArr2 = this.$faqArrows;
        int i = this.$index;
        Ref.IntRef callback = this.$openFaq;
        // Tapping the open entry closes it, otherwise this entry becomes the open one
        callback.element = callback.element == i ? -1 : i;
        // Redraw runs after the update so the bodies and arrows match the new open index.
        LiveUiHelper.updateTabSelection(callback, view2, iArr, iArr2);
    }
}
