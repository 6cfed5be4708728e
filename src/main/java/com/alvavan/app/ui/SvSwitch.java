/*
 * Draws a fixed-size toggle: a rounded track colored by the checked state, plus a circular
 * shadowed thumb at the left when off and the right when on. setChecked updates the state,
 * redraws, and reports real changes to onChanged. setCheckedQuiet makes the same change but holds
 * the callback back through suppressListener.
 */
package com.alvavan.app.ui;

import app.live2.ClickActionListener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SvSwitch extends View {
    public static final int INITIAL_VALUE = 0;
    public final float thumbMargin;
    public final float thumbSize;
    public final android.graphics.Paint trackPaint;
    public final android.graphics.Paint thumbPaint;
    public final int onColor;
    public final int offColor;
    public Function1<Boolean, Unit> onChanged;
    public boolean checked;
    public boolean suppressListener;
    public final float trackWidth;
    public final float trackHeight;
    public final android.graphics.RectF trackRect;
    public final android.graphics.RectF thumbRect;

    public SvSwitch(android.content.Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.offColor = -2630687;
        this.onColor = -16731228;
        float density = getResources().getDisplayMetrics().density;
        this.trackWidth = 40.0f * density;
        this.trackHeight = 23.0f * density;
        this.thumbMargin = 2.0f * density;
        this.thumbSize = 19.0f * density;
        android.graphics.Paint paint = new android.graphics.Paint(1);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        this.trackPaint = paint;
        android.graphics.Paint paint2 = new android.graphics.Paint(1);
        paint2.setStyle(android.graphics.Paint.Style.FILL);
        paint2.setColor(-1);
        // The thumb's shadow has a 3dp blur radius and sits 1dp below it.
        paint2.setShadowLayer(3.0f * density, 0.0f, 1.0f * density, 855638016);
        this.thumbPaint = paint2;
        this.trackRect = new android.graphics.RectF();
        this.thumbRect = new android.graphics.RectF();
        setClickable(true);
        setFocusable(true);
        setOnClickListener(new ClickActionListener(1, this));
    }

    public final Function1<Boolean, Unit> getOnChanged() {
        return this.onChanged;
    }

    public final void setOnChanged(Function1<Boolean, Unit> onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float f = height / 2.0f;
        this.trackPaint.setColor(this.checked ? this.onColor : this.offColor);
        this.trackRect.set(0.0f, 0.0f, width, height);
        canvas.drawRoundRect(this.trackRect, f, f, this.trackPaint);
        // When off, the thumb sits one margin from the left; when on, one margin from the right,
        // so a 40dp track puts it at 40 - 2 - 19 = 19dp.
        float thumbLeft = this.checked ? (width - this.thumbMargin) - this.thumbSize : this.thumbMargin;
        // With its top fixed at the margin, the thumb spans 2dp to 21dp vertically, and a radius
        // of half its size makes it a circle.
        this.thumbRect.set(thumbLeft, this.thumbMargin, thumbLeft + this.thumbSize, this.thumbMargin + this.thumbSize);
        float f2 = this.thumbSize;
        canvas.drawRoundRect(this.thumbRect, f2 / 2.0f, f2 / 2.0f, this.thumbPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the switch always asks for 40dp by 23dp, truncated to
        // whole pixels.
        setMeasuredDimension((int) this.trackWidth, (int) this.trackHeight);
    }

    public final void setChecked(boolean z) {
        // Setting the current value again does nothing, so there is neither a redraw nor a
        // callback.
        if (this.checked != z) {
            this.checked = z;
            invalidate();
            if (!this.suppressListener) {
                Function1<Boolean, Unit> onChanged = this.onChanged;
                if (onChanged != null) {
                    // The callback runs after the field is updated, so it sees the new state.
                    onChanged.invoke(z);
                }
            }
        }
    }

    public final void setCheckedQuiet(boolean z) {
        if (this.checked == z) {
            return;
        }
        // The flag covers only this one call, so later setChecked calls notify as usual.
        this.suppressListener = true;
        setChecked(z);
        this.suppressListener = false;
    }
}
