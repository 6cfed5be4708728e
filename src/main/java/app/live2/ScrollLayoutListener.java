/*
 * Watches layout passes of the login screen's scroll view. When the view's height changes, it
 * records the new height in a shared IntRef and posts a TaskRunnable for the scroll view and
 * activity.
 */
package app.live2;

import kotlin.jvm.internal.Ref;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import app.overlay.task.TaskRunnable;

import com.alvavan.app.MainActivity;

public final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Ref.IntRef $lastScrollHeight;
    public final MainActivity $this_bindLogin;
    public final ScrollView $this_run;

    public ScrollLayoutListener(ScrollView scrollView, Ref.IntRef callback, MainActivity mainActivity) {
        this.$this_run = scrollView;
        this.$lastScrollHeight = callback;
        this.$this_bindLogin = mainActivity;
    }

    @Override
    public final void onGlobalLayout() {
        Ref.IntRef callback = this.$lastScrollHeight;
        MainActivity mainActivity = this.$this_bindLogin;
        ScrollView scrollView = this.$this_run;
        int height = scrollView.getHeight();
        // Only react when the scroll view actually changed height
        if (height != callback.element) {
            callback.element = height;
            // Posting runs the task after the current layout pass. Storing the height first means
            // a later pass at the same height does nothing.
            scrollView.post(new TaskRunnable(scrollView, 6, mainActivity));
        }
    }
}
