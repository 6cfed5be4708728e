/*
 * Collects per-line measurements and a bounding box for a flex-style layout. expandBounds widens
 * the box one view at a time, and lineLength derives a span from the start and end fields.
 */
package app.layout;

import android.view.View;

import java.util.ArrayList;

public final class ChildBounds {
    public int childCount;

    public int lineIndex;

    public int lineSize;

    public int lineEnd;

    public int lineStart;

    public float flexGrow;

    public float flexShrink;

    public int mainSize;

    public int crossSize;

    public int maxLineSize;

    public boolean hasVisible;

    public boolean wrapped;

    /**
     * The four bound fields start at the opposite extreme, so the first expandBounds call replaces
     * each one with that view's edge.
     */
    public int minLeft = Integer.MAX_VALUE;

    public int minTop = Integer.MAX_VALUE;

    public int maxRight = Integer.MIN_VALUE;

    public int maxBottom = Integer.MIN_VALUE;

    public final ArrayList children = new ArrayList<>();

    public final int lineLength() {
        return lineEnd - lineStart;
    }

    // Grows the bounds so that they cover the view, its margins and the given extra space on each side.
    public final void expandBounds(View view, int growThreshold, int shrinkThreshold, int horizontalPadding, int verticalPadding) {
        // The cast needs FlexLayoutParams on the view. For example, left 10, leftMargin 4 and
        // growThreshold 2 give minLeft = min(current, 4).
        FlexLayoutParams layoutParams = (FlexLayoutParams) view.getLayoutParams();
        minLeft = Math.min(minLeft, view.getLeft() - layoutParams.leftMargin - growThreshold);
        minTop = Math.min(minTop, view.getTop() - layoutParams.topMargin - shrinkThreshold);
        maxRight = Math.max(maxRight, view.getRight() + layoutParams.rightMargin + horizontalPadding);
        maxBottom = Math.max(maxBottom, view.getBottom() + layoutParams.bottomMargin + verticalPadding);
    }
}
