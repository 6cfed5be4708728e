package autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * State of a list's auto-scroll (AndroidX ListViewAutoScrollHelper, whose members are private
 * there), driven frame by frame by ScheduledTask kind 1.
 */
public final class ListAutoScroller {
    public final ScrollRamp ramp = new ScrollRamp();
    public final View target;
    public final ListView listView;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView listView) {
        this.target = listView;
        this.listView = listView;
    }

    /** True while the ramp points in a direction the list can still scroll. */
    public boolean shouldAnimate() {
        float velocity = ramp.targetVelocityY;
        int direction = (int) (velocity / Math.abs(velocity));
        return direction != 0 && listView.canScrollList(direction);
    }
}
