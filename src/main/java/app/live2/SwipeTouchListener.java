/*
 * Kind 0 runs a tap-or-drag cycle on the floating button, keeping its state in FloatingAssistant
 * fields. Down records the start, a move past touchSlop turns on dragging, and up or cancel after
 * a drag snaps the button to a side and saves it. That branch returns true for every event, so a
 * tap reaches the click listener only through performClick on an up with no drag. The other kind
 * returns false for every event, so the view keeps its own scrolling and only changes whether the
 * parent may intercept.
 */
package app.live2;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * kind 0 drags the floating assistant button. Any other kind keeps a scrollable view's parent from
 * taking over vertical drags. target must match the kind: a FloatingAssistant for 0, otherwise a
 * FloatRef whose element keeps the last raw Y.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public SwipeTouchListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View view2 = view;
        MotionEvent motionEvent2 = motionEvent;
        boolean z = true;
        switch (this.kind) {
            case 0:
                Object obj = this.target;
                FloatingAssistant floatingAssistant = (FloatingAssistant) obj;
                Intrinsics.checkNotNullParameter(floatingAssistant, "this$0");
                Intrinsics.checkNotNull(view2);
                Intrinsics.checkNotNull(motionEvent2);
                // Parent width and height are read on every event, so the bounds below follow the
                // current layout.
                Pair parentSize = floatingAssistant.getParentSize();
                int intValue = ((Number) parentSize.getFirst()).intValue();
                int intValue2 = ((Number) parentSize.getSecond()).intValue();
                int actionMasked = motionEvent2.getActionMasked();
                // 0 is ACTION_DOWN, 1 UP, 2 MOVE and 3 CANCEL. Any other action, such as a second
                // pointer, is consumed with no effect.
                if (actionMasked != 0) {
                    int i = floatingAssistant.buttonSizePx;
                    int i2 = floatingAssistant.edgeMarginPx;
                    if (actionMasked != 1) {
                        if (actionMasked != 2) {
                            if (actionMasked != 3) {
                                return true;
                            }
                        } else {
                            float rawX = motionEvent.getRawX() - floatingAssistant.downX;
                            float rawY = motionEvent.getRawY() - floatingAssistant.downY;
                            // Dragging starts only after either axis moves more than touchSlop
                            // from the down point, and it stays on until the next down.
                            if (!floatingAssistant.dragging && (Math.abs(rawX) > floatingAssistant.touchSlop || Math.abs(rawY) > floatingAssistant.touchSlop)) {
                                floatingAssistant.dragging = true;
                            }
                            if (floatingAssistant.dragging) {
                                float f = floatingAssistant.startTranslationX + rawX;
                                // Right bound is parent width minus button size and margin, raised
                                // to the margin when the parent is too narrow. Width 1080, button
                                // 150 and margin 24 give X in [24, 906].
                                int i3 = (intValue - i) - i2;
                                if (i3 < i2) {
                                    i3 = i2;
                                }
                                FloatingAssistant floatingAssistant2 = floatingAssistant;
                                view2.setTranslationX(RangesKt.coerceIn(f, (float) i2, (float) i3));
                                Pair computeVerticalRange = floatingAssistant2.computeVerticalRange(intValue2);
                                view2.setTranslationY(RangesKt.coerceIn(floatingAssistant2.startTranslationY + rawY, (float) ((Number) computeVerticalRange.getFirst()).intValue(), (float) ((Number) computeVerticalRange.getSecond()).intValue()));
                                // A zero-duration scale back to 1 drops the pressed shrink at once
                                // while dragging.
                                ViewPropertyAnimator scaleY = view2.animate().scaleX(1.0f).scaleY(1.0f);
                                scaleY.setDuration(0);
                                scaleY.start();
                            }
                            return true;
                        }
                    }
                    FloatingAssistant floatingAssistant3 = floatingAssistant;
                    View view3 = view2;
                    // Up and cancel both restore the scale over 80 ms.
                    ViewPropertyAnimator scaleY2 = view3.animate().scaleX(1.0f).scaleY(1.0f);
                    scaleY2.setDuration(80);
                    scaleY2.start();
                    if (floatingAssistant3.dragging) {
                        // Snap to the nearer horizontal edge and remember the position.
                        FloatingAssistant floatingAssistant4 = floatingAssistant3;
                        View button = floatingAssistant4.fabView;
                        // Side comes from the button center. A translationX of 400 with size 150
                        // puts the center at 475, left of 540 in a 1080-wide parent, so the side
                        // is left.
                        floatingAssistant3.side = (i / 2.0f + button.getTranslationX()) < intValue / 2.0f ? "left" : "right";
                        // The right side uses the same clamped right bound as dragging; the left
                        // side keeps the margin as target X.
                        if (!floatingAssistant4.side.equals("left")) {
                            int i4 = (intValue - i) - i2;
                            if (i4 < i2) {
                                i4 = i2;
                            }
                            i2 = i4;
                        }
                        float f2 = (float) i2;
                        Pair computeVerticalRange2 = floatingAssistant4.computeVerticalRange(intValue2);
                        int intValue3 = ((Number) computeVerticalRange2.getFirst()).intValue();
                        int intValue4 = ((Number) computeVerticalRange2.getSecond()).intValue();
                        // Span is at least 1, so the ratio never divides by zero when the range
                        // collapses.
                        int i5 = intValue4 - intValue3;
                        if (i5 < 1) {
                            i5 = 1;
                        }
                        // Vertical position is stored as a 0 to 1 fraction of the range. A range
                        // of [100, 1100] with translationY 600 gives 0.5.
                        floatingAssistant4.yRatio = RangesKt.coerceIn((button.getTranslationY() - ((float) intValue3)) / ((float) i5), 0.0f, 1.0f);
                        // Only X is animated here, from the current translation to the edge over
                        // 180 ms; the update listener gets the parent height.
                        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{button.getTranslationX(), f2});
                        ofFloat.setDuration(180);
                        ofFloat.setInterpolator(new DecelerateInterpolator());
                        ofFloat.addUpdateListener(new TranslationUpdateListener(floatingAssistant4, intValue2));
                        ofFloat.start();
                        // apply() writes side and y_ratio without blocking the touch handling.
                        floatingAssistant4.prefs.edit().putString("side", floatingAssistant4.side).putFloat("y_ratio", floatingAssistant4.yRatio).apply();
                    } else if (motionEvent.getActionMasked() == 1) {
                        view.performClick();
                    }
                } else {
                    FloatingAssistant floatingAssistant5 = (FloatingAssistant) obj;
                    // Raw screen coordinates and starting translations form the baseline that
                    // later move deltas are added to.
                    floatingAssistant5.downX = motionEvent.getRawX();
                    floatingAssistant5.downY = motionEvent.getRawY();
                    floatingAssistant5.startTranslationX = view.getTranslationX();
                    floatingAssistant5.startTranslationY = view.getTranslationY();
                    floatingAssistant5.dragging = false;
                    // Shrinks to 94% while pressed, as touch feedback.
                    ViewPropertyAnimator scaleY3 = view.animate().scaleX(0.94f).scaleY(0.94f);
                    scaleY3.setDuration(80);
                    scaleY3.start();
                }
                return true;
            default:
                // Keep the parent from intercepting while this view can still scroll in the drag direction.
                Ref.FloatRef lastY = (Ref.FloatRef) this.target;
                Intrinsics.checkNotNullParameter(lastY, "$lastY");
                int actionMasked2 = motionEvent2.getActionMasked();
                if (actionMasked2 != 0) {
                    // At the end of a gesture the parent may intercept again.
                    if (actionMasked2 == 1 || actionMasked2 == 3) {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else if (actionMasked2 == 2) {
                        // The delta is from the previous event, not from the down point.
                        float rawY2 = motionEvent.getRawY() - lastY.element;
                        // With no movement, lastY and the parent's permission stay unchanged.
                        if (rawY2 == 0.0f) {
                            return false;
                        }
                        // A negative delta checks direction 1 and a positive one checks -1. If the
                        // view cannot scroll that way, the parent is allowed to take the drag.
                        if (rawY2 < 0.0f) {
                            z = view.canScrollVertically(1);
                        } else {
                            z = view.canScrollVertically(-1);
                        }
                        ViewParent parent2 = view.getParent();
                        if (parent2 != null) {
                            parent2.requestDisallowInterceptTouchEvent(z);
                        }
                        lastY.element = motionEvent.getRawY();
                    }
                } else {
                    // On down the drag direction is not yet known, so the parent is blocked if the
                    // view can scroll either way.
                    lastY.element = motionEvent.getRawY();
                    ViewParent parent3 = view.getParent();
                    if (parent3 != null) {
                        parent3.requestDisallowInterceptTouchEvent(view.canScrollVertically(-1) || view.canScrollVertically(1));
                    }
                }
                return false;
        }
    }
}
