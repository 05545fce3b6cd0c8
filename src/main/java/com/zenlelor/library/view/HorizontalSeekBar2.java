/*
 * Keeps one integer progress clamped to 0..MAX. Every change, whether from setProgress, the 300 ms
 * animation or a drag, goes through updateProgress, which redraws and notifies the listener only
 * when the value actually changes. progressAt and onDraw share one geometry: the track runs
 * between the thumb centres at each end, inset by padding plus the thumb radius, which is half the
 * padded height. setProgress, a new animation and a touch-down each cancel any running animator
 * first, so only one source moves the value at a time.
 */
package com.zenlelor.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Horizontal bar with progress 0..100, dragged anywhere along its length. Colours come from the
 * current theme; refresh() re-reads them.
 */
public class HorizontalSeekBar2 extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int trackColor;
    private int progressColor;
    private int thumbColor;
    private ValueAnimator animator;
    private OnSeekChangeListener listener;

    public HorizontalSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Theme colours are read once here, so a later theme switch shows only after refresh is
        // called.
        refresh();
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        Theme theme = ThemeManager.getInstance().getColorTheme();
        trackColor = theme.getShadowColor();
        progressColor = theme.getPrimaryColor();
        thumbColor = theme.getControlColor();
        invalidate();
    }

    public int getMax() {
        return MAX;
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        updateProgress(progress, false);
    }

    public void setProgressAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        // The target is clamped before animating, so the animator runs from the current value to a
        // reachable end. Each frame is reported with fromUser false.
        animator = ValueAnimator.ofInt(this.progress, Math.max(0, Math.min(MAX, progress)));
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    private void updateProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(MAX, value));
        // Setting the value it already has triggers neither a redraw nor a callback.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                // Stops scrolling parents from taking over the gesture while the thumb is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekStart(this);
                }
                // A touch-down jumps the thumb straight to the touched position instead of waiting
                // for a move.
                updateProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end the drag, so onSeekStop follows every onSeekStart.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onSeekStop(this);
                }
                return true;
        }
        return false;
    }

    private int progressAt(float x) {
        float radius = getThumbRadius();
        float start = getPaddingLeft() + radius;
        float length = getWidth() - getPaddingRight() - radius - start;
        // Example: width 220, height 20, no padding gives radius 10, start 10 and length 200, so a
        // touch at x 110 maps to 0.5, which is progress 50. Touches outside the track map below 0
        // or above 1 and are clamped later by updateProgress. A track with no length maps to 0.
        float fraction = length > 0 ? (x - start) / length : 0;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            fraction = 1 - fraction;
        }
        return Math.round(fraction * MAX);
    }

    private float getThumbRadius() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getThumbRadius();
        float start = getPaddingLeft() + radius;
        float end = getWidth() - getPaddingRight() - radius;
        float cy = getPaddingTop() + radius;
        float x = start + (end - start) * progress / MAX;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            x = end - (x - start);
        }
        // The line is a quarter of the padded height thick, and round caps finish its ends.
        paint.setStrokeWidth(radius / 2f);
        paint.setColor(trackColor);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(progressColor);
        // Only the progress line is dimmed: the later setColor for the thumb restores full alpha,
        // and the track is drawn before this.
        if (!isEnabled()) {
            paint.setAlpha(96);
        }
        // The filled part always starts from the start edge, which is the right end in RTL.
        canvas.drawLine(getLayoutDirection() == LAYOUT_DIRECTION_RTL ? end : start, cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, radius, paint);
    }

    public interface OnSeekChangeListener {
        void onSeekStart(HorizontalSeekBar2 seekBar);

        void onSeekStop(HorizontalSeekBar2 seekBar);

        void onProgressChanged(HorizontalSeekBar2 seekBar, int progress, boolean fromUser);
    }
}
