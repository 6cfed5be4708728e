package app.live2;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import app.overlay.task.TaskRunnable;

import com.alvavan.app.MainActivity;

/**
 * Watches layout passes of the login scroll view, which can fire many times without any size
 * change.
 */
public final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final o0.l_2 $lastScrollHeight;
    public final MainActivity $this_bindLogin;
    public final ScrollView $this_run;

    public ScrollLayoutListener(ScrollView scrollView, o0.l_2 callback, MainActivity mainActivity) {
        this.$this_run = scrollView;
        this.$lastScrollHeight = callback;
        this.$this_bindLogin = mainActivity;
    }

    @Override
    public final void onGlobalLayout() {
        o0.l_2 callback = this.$lastScrollHeight;
        MainActivity mainActivity = this.$this_bindLogin;
        ScrollView scrollView = this.$this_run;
        int height = scrollView.getHeight();
        // Only react when the scroll view actually changed height
        if (height != callback.a) {
            // Storing the height before posting stops a repeated layout at the same height from
            // queueing the task again. The post runs the task after the current layout pass.
            callback.a = height;
            scrollView.post(new TaskRunnable(scrollView, 6, mainActivity));
        }
    }
}
