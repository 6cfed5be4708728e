package app.overlay.live;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

import com.alvavan.app.overlay.OverlayService;


/** 按 kind 分流的 AbsListView.OnScrollListener：0=OverlayService 列表滚到底追踪 / 其余=下拉弹窗触摸滚动时立即重算尺寸。 */
public final class ScrollDispatcher implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int total) {
        switch (kind) {
            case 0:
                {
                    // 用户主动滚动中且最后一行（或倒数第二行）可见 → 记为已到底
                    OverlayService service = (OverlayService) this.target;
                    // The bottom counts as reached only during a user scroll, and also when the
                    // second-to-last row is visible. Example: total 50, first 40, visible 9 gives
                    // 49 ≥ 49. An empty list never counts.
                    if (service.listScrolling && total > 0 && firstVisible + visibleCount >= total - 1) {
                        service.maxReached = true;
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (kind) {
            // A touch scroll clears maxReached and marks scrolling. A fling marks scrolling but
            // keeps maxReached. Idle ends scrolling.
            case 0:
                // 按下=重置到底标记；按下与惯性都算滚动中，闲置时结束
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        ((OverlayService) this.target).listScrolling = false;
                        return;
                    }
                } else {
                    ((OverlayService) this.target).maxReached = false;
                }
                ((OverlayService) this.target).listScrolling = true;
                return;
            default:
                // For other kinds the target must be a ListPopupWindow. Unless its input method
                // mode is 2 or it is not showing, the resize is done at once: a list with more
                // items than rows drops the input method and is shown again at full size.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ListPopupWindow popup = (ListPopupWindow) this.target;
                    if (popup.getInputMethodMode() != 2 && popup.isShowing()) {
                        ListView list = popup.getListView();
                        if (list != null && list.isAttachedToWindow() && list.getCount() > list.getChildCount()) {
                            popup.setInputMethodMode(2);
                            popup.show();
                        }
                    }
                }
                return;
        }
    }
}
