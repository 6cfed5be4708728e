/*
 * A floating button is kept docked to the left or right edge of its parent, at a stored vertical
 * fraction. The constructor loads side and fraction from the assistant_fab preferences and
 * attaches touch and click listeners that receive this controller. updatePosition turns side and
 * fraction into translations, using the parent's current size and the range from
 * computeVerticalRange. The public drag fields are state shared with the touch listener.
 * updatePosition must run after the parent is laid out, because it returns without moving anything
 * while the parent size is zero.
 */
package app.live2;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.alvavan.app.MainActivity;

import app.ui.ActionCallback;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** 悬浮按钮控制器：负责悬浮按钮的停靠位置（左右侧 + 垂直比例），并绑定拖动与点击监听。 */
public final class FloatingAssistant {
    // 触摸拖动过程中的状态
    public float downX;
    public float downY;
    public float startTranslationX;
    public float startTranslationY;
    public boolean dragging;
    public final MainActivity activity;
    public final View fabView;
    /**
     * When this returns a positive Integer, it caps the lower end of the vertical range.
     * Exceptions and non-positive values are ignored.
     */
    public final Function0 widthSource;
    public final SharedPreferences prefs;
    public final float density;
    /** 按钮尺寸（56dp 换算成 px） */
    public final int buttonSizePx;
    /** 距水平边缘的留白（dp→px），停靠时 left/right 两侧都用此基线 */
    public final int edgeMarginPx;
    /** 停靠侧："left" / "right"；初始从 prefs 读取 */
    public String side;
    /** 垂直位置比例 0（顶部）~1（底部）；初始从 prefs 读取 */
    public float yRatio;
    /** 拖动判定阈值（系统 touchSlop） */
    public final int touchSlop;

    public FloatingAssistant(MainActivity activity, View fabView, ActionCallback widthSource) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.fabView = fabView;
        this.widthSource = widthSource;

        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = activity.getSharedPreferences("assistant_fab", 0);
        this.density = activity.getResources().getDisplayMetrics().density;
        // 按钮直径 56dp
        this.buttonSizePx = (int)(56 * this.density);
        // 左右边距 10dp
        this.edgeMarginPx = (int)(10 * this.density);
        this.side = "right";
        this.yRatio = 1.0f;
        ViewConfiguration vc = ViewConfiguration.get(activity);
        this.touchSlop = vc.getScaledTouchSlop();

        // 从 prefs 恢复停靠位置（无值用默认）
        String savedSide = this.prefs.getString("side", "right");
        // Any stored side other than left docks the button on the right in updatePosition.
        this.side = (savedSide != null) ? savedSide : "right";
        // A stored ratio outside 0 to 1 is clamped on load, so it cannot place the button beyond
        // the computed range.
        this.yRatio = RangesKt.coerceIn(this.prefs.getFloat("y_ratio", 1.0f), 0.0f, 1.0f);
        // 拖动监听
        fabView.setOnTouchListener(new SwipeTouchListener(0, this));
        // 点击监听
        fabView.setOnClickListener(new ClickActionListener(0, this));
    }

    /** 把悬浮按钮放到 (side, yRatio) 对应的位置。 */
    public final void updatePosition() {
        Pair parentSize = getParentSize();
        int parentW = ((Number)parentSize.getFirst()).intValue();
        int parentH = ((Number)parentSize.getSecond()).intValue();
        if (parentW <= 0 || parentH <= 0) return; // 父容器尚未完成测量
        Pair yr = computeVerticalRange(parentH);
        int minY = ((Number)yr.getFirst()).intValue();
        int maxY = ((Number)yr.getSecond()).intValue();
        int yRange = maxY - minY;
        if (yRange < 1) yRange = 1; // 避免 yRange 为 0
        // With minY 100, maxY 1500 and yRatio 0.5, y = 100 + 700 = 800. A yRatio of 1 puts the
        // button exactly at maxY.
        int y = minY + (int)(yRange * this.yRatio);

        // side 决定 x
        boolean isLeft = Intrinsics.areEqual(this.side, "left");
        // Docking right with parent width 1080, button 147 and margin 26 gives x = 907.
        int x = isLeft ? this.edgeMarginPx : (parentW - this.buttonSizePx - this.edgeMarginPx);
        // 父容器太窄时 x 可能 < edgeMarginPx，强制钳下限
        if (x < this.edgeMarginPx) x = this.edgeMarginPx;
        // Translation offsets the view from its laid-out position, so these coordinates match the
        // parent only when that position is the parent's top-left corner.
        this.fabView.setTranslationX(x);
        this.fabView.setTranslationY(y);
    }

    public final Pair<Integer, Integer> getParentSize() {
        ViewParent parentRaw = this.fabView.getParent();
        View parentView = parentRaw instanceof View ? (View) parentRaw : null;
        // A button with no View parent reports 0×0, which makes updatePosition leave it where it
        // is.
        if (parentView == null) return new Pair<>(0, 0);
        return new Pair<>(Integer.valueOf(parentView.getWidth()), Integer.valueOf(parentView.getHeight()));
    }

    public final Pair<Integer, Integer> computeVerticalRange(int parentH) {
        // 状态栏高度，取不到时按 0 处理
        Object statusBarResult;
        try {
            Resources resources = this.activity.getResources();
            // The system status_bar_height dimension is looked up by name. A missing resource
            // gives identifier 0, and so a height of 0.
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarResult = identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
        } catch (Throwable t) {
            // A thrown lookup goes through K0.l_2.r. A Result.Failure result is then read as a status bar
            // height of 0.
            statusBarResult = ResultKt.createFailure(t);
        }
        Integer zero = 0;
        int statusBar = ((Number)(statusBarResult instanceof Result.Failure ? zero : statusBarResult)).intValue();
        // At density 2.625 with a 63 px status bar, topMin = 63 + 21 = 84.
        int topMin = statusBar + (int)(8 * this.density);

        // 竖直上限：距底部留 76dp；widthSource 有值时，也不超过该值减去 12dp 和按钮尺寸
        int maxY = parentH - (int)(76 * this.density) - this.buttonSizePx;
        Object limitResult;
        try {
            limitResult = (Integer) this.widthSource.invoke();
        } catch (Throwable t) {
            limitResult = ResultKt.createFailure(t);
        }
        // A Result.Failure result becomes null. A null or non-positive value leaves maxY unchanged.
        Integer widthOpt = (Integer)(limitResult instanceof Result.Failure ? null : limitResult);
        if (widthOpt != null && widthOpt.intValue() > 0) {
            // At density 2.625, 12dp truncates to 31 px. A limit of 1600 with a 147 px button
            // gives cardLimit 1422, which is used only if it is below maxY.
            int currentWidth = (int)(12 * this.density);
            int cardLimit = widthOpt.intValue() - currentWidth - this.buttonSizePx;
            if (cardLimit < maxY) {
                maxY = cardLimit;
            }
        }
        // 空间不足时以 topMin 为准
        if (maxY < topMin) maxY = topMin;
        // After the clamp above, min never exceeds max, so yRange in updatePosition is never
        // negative.
        return new Pair<>(Integer.valueOf(topMin), Integer.valueOf(maxY));
    }
}
