/*
 * Draws a rounded horizontal progress bar inside the view's padding. Determinate mode fills
 * progress/100 of the track with a gradient. Indeterminate mode slides a segment across the track,
 * driven by a ValueAnimator fraction from 0 to 1. onSizeChanged sets the bounds and shader that
 * drawing needs. The animator exists only while the view is indeterminate and attached; detaching
 * cancels it but keeps the flag.
 */
package com.alvavan.app.ui;


import android.view.View;

public final class SvProgress extends View {
    public static final int INITIAL_VALUE = 0;
    public final android.graphics.Paint trackPaint;
    public final android.graphics.Paint progressPaint;
    public final android.graphics.RectF bounds;
    public float cornerRadius;
    public int progress;
    public boolean indeterminate;
    public float indeterminateFraction;
    public android.animation.ValueAnimator animator;

    public SvProgress(android.content.Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
        this.trackPaint = new android.graphics.Paint(1);
        this.progressPaint = new android.graphics.Paint(1);
        this.bounds = new android.graphics.RectF();
        this.trackPaint.setColor(android.graphics.Color.parseColor("#EDF1F7"));
        this.trackPaint.setStyle(android.graphics.Paint.Style.FILL);
        this.progressPaint.setStyle(android.graphics.Paint.Style.FILL);
        // The 3dp radius is only a starting value; onSizeChanged replaces it with half the view
        // height.
        this.cornerRadius = getResources().getDisplayMetrics().density * 3.0f;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final boolean getIndeterminate() {
        return this.indeterminate;
    }

    public final void setProgress(int value) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = kotlin.ranges.RangesKt.coerceIn(value, 0, 100);
        invalidate();
    }

    public final void setIndeterminate(boolean v) {
        this.indeterminate = v;
        if (v) {
            // Checking for a null animator keeps repeated true calls from starting a second
            // animation.
            if (this.animator == null) {
                android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(1100L);
                animator.setRepeatCount(-1);
                animator.setInterpolator(new android.view.animation.LinearInterpolator());
                animator.addUpdateListener(update -> {
                    this.indeterminateFraction = (Float) update.getAnimatedValue();
                    invalidate();
                });
                animator.start();
                this.animator = animator;
            }
        } else {
            android.animation.ValueAnimator animator2 = this.animator;
            if (animator2 != null) {
                animator2.cancel();
            }
            this.animator = null;
            this.indeterminateFraction = 0.0f;
        }
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching discards the animator but leaves the flag set, so the animation is rebuilt
        // here on reattach.
        if (this.indeterminate) {
            setIndeterminate(true);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        android.animation.ValueAnimator animator2 = this.animator;
        if (animator2 != null) {
            animator2.cancel();
        }
        this.animator = null;
        this.indeterminateFraction = 0.0f;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        // Spec modes are ignored. An offered height of 0 falls back to 6dp plus vertical padding,
        // so density 2 with 4px on each side gives 12 + 8 = 20px.
        if (height <= 0) {
            float density = getResources().getDisplayMetrics().density;
            int i = ((int) (6.0f * density)) + getPaddingTop();
            height = i + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set((float) getPaddingLeft(), (float) getPaddingTop(), (float) w - ((float) getPaddingRight()), (float) h - ((float) getPaddingBottom()));
        android.graphics.RectF rect = this.bounds;
        // The gradient runs diagonally from the bounds' top-left to bottom-right and clamps beyond
        // them. It is rebuilt on each size change because it is tied to those coordinates.
        this.progressPaint.setShader(new android.graphics.LinearGradient(rect.left, rect.top, rect.right, rect.bottom, android.graphics.Color.parseColor("#2F6BFF"), android.graphics.Color.parseColor("#579BFF"), android.graphics.Shader.TileMode.CLAMP));
        // Half the full view height, padding included, becomes the radius for both the track and
        // the fill.
        this.cornerRadius = ((float) h) / 2.0f;
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        android.graphics.RectF rect = this.bounds;
        float f = this.cornerRadius;
        canvas.drawRoundRect(rect, f, f, this.trackPaint);
        // The track is drawn even when empty; a zero or negative width stops before any fill is
        // computed.
        if (rect.width() <= 0.0f) {
            return;
        }
        if (this.indeterminate) {
            // A segment 36% of the track width sweeps from fully left of the track to fully right of it.
            float width = rect.width();
            float indeterminateSegment = 0.36f * width;
            float f2 = width + indeterminateSegment;
            float animatedStart = rect.left - indeterminateSegment;
            // Worked example: a width of 200 gives a 72px segment and 272px of travel, so at
            // fraction 0.5 the segment spans left + 64 to left + 136.
            android.graphics.RectF indeterminate = new android.graphics.RectF((f2 * this.indeterminateFraction) + animatedStart, rect.top, animatedStart + (f2 * this.indeterminateFraction) + indeterminateSegment, rect.bottom);
            canvas.save();
            // The clip hides the parts of the segment outside the track, and save and restore
            // limit the clip to this draw.
            canvas.clipRect(rect);
            float f4 = this.cornerRadius;
            canvas.drawRoundRect(indeterminate, f4, f4, this.progressPaint);
            canvas.restore();
            return;
        }
        float width2 = rect.width();
        int i = kotlin.ranges.RangesKt.coerceIn(this.progress, 0, 100);
        // Progress 40 on a 250px track fills 100px from the left edge, while progress 0 returns
        // below so nothing is drawn over the track.
        float fractionWidth = (((float) i) / 100.0f) * width2;
        if (fractionWidth <= 0.0f) {
            return;
        }
        float f5 = fractionWidth + rect.left;
        android.graphics.RectF fill = new android.graphics.RectF(rect.left, rect.top, f5, rect.bottom);
        float f6 = this.cornerRadius;
        canvas.drawRoundRect(fill, f6, f6, this.progressPaint);
    }
}
