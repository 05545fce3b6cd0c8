/*
 * Base for horizontal seekbars: it lays out a track centred in the view, maps touch x to progress
 * (mirrored in RTL), keeps the thumb rectangles in step with progress and reports changes to a
 * SeekBarChangeListener. onSizeChanged computes trackBounds and hitArea, and every progress change
 * goes through updateThumbBounds before a redraw. onDraw calls the three subclass layers in
 * background, progress, overlay order. Subclasses set maxProgress, barHeight, thumbRadius and
 * touchRadius, which measuring, layout and thumb placement read.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.equalizer.DeviceUtil;
import util.RtlUtils;

import listener.SeekBarChangeListener;

public abstract class CustomSeekBar extends View {

    protected int viewWidth;
    protected int viewHeight;

    protected int barHeight;
    protected int cornerRadius;
    protected int thumbRadius;
    protected int touchRadius;

    protected final Rect trackBounds = new Rect();
    protected final Rect thumbBounds = new Rect();
    protected final Rect touchBounds = new Rect();
    /**
     * The track grown by 20 px on each side; a press inside it but off the thumb makes progress
     * jump to the press point.
     */
    protected final RectF hitArea = new RectF();

    protected boolean doubleOrientation;
    protected int maxProgress;
    protected int progress;
    /**
     * True from a press on the thumb or hit area until UP, CANCEL or a second finger; onTouchEvent
     * returns it.
     */
    protected boolean dragging;

    private SeekBarChangeListener changeListener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The programmatic path stores the value without clamping and reports fromUser false; calls
     * with a float x resolve to the private overload instead.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateThumbBounds();
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, progress, false);
        }
    }

    private void setProgress(float x) {
        // Clamping x to the track keeps the result within 0..maxProgress; e.g. with left 50, width
        // 400 and max 100, x 150 gives 25 (75 in RTL) and x 600 gives 100 (0 in RTL).
        if (x < trackBounds.left) x = trackBounds.left;
        else if (x > trackBounds.right) x = trackBounds.right;
        int p;
        if (RtlUtils.isRtl(getContext())) {
            p = Math.round((trackBounds.right - x) / (float) trackBounds.width() * maxProgress);
        } else {
            // With a zero-width track the division gives NaN, which Math.round turns into 0.
            p = Math.round((x - trackBounds.left) / (float) trackBounds.width() * maxProgress);
        }
        this.progress = p;
        updateThumbBounds();
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, progress, true);
        }
    }

    protected void updateThumbBounds() {
        int cx;
        if (RtlUtils.isRtl(getContext())) {
            // The same mapping in reverse: progress 25 of 100 on that track puts the centre at x
            // 150, or 350 in RTL; both rectangles are squares centred on the track's vertical
            // middle.
            cx = (int) (trackBounds.left + (1f - progress * 1f / maxProgress) * trackBounds.width());
        } else {
            cx = (int) (trackBounds.left + (progress * 1f / maxProgress) * trackBounds.width());
        }
        int cy = trackBounds.centerY();
        thumbBounds.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        touchBounds.set(cx - touchRadius, cy - touchRadius, cx + touchRadius, cy + touchRadius);
    }

    public void setOnCustomSeekBarChangeListener(SeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    protected abstract void drawBackground(Canvas canvas);
    protected abstract void drawProgress(Canvas canvas);
    protected abstract void drawOverlay(Canvas canvas);


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Requested on every event that reaches this view, including presses outside the hit area,
        // so parents don't intercept a gesture that starts on the bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawOverlay(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the width is EXACTLY, the screen width is used and an AT_MOST limit is ignored;
        // the default height leaves 10 px above and below the touch circle, e.g. touchRadius 29
        // gives 78.
        int defW = DeviceUtil.getScreenWidth(getContext());
        int defH = touchRadius * 2 + 20;

        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ws = MeasureSpec.getSize(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(
                wm == MeasureSpec.EXACTLY ? ws : defW,
                hm == MeasureSpec.EXACTLY ? hs : defH
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // The track is inset by touchRadius on each side so that a thumb at either end stays
        // inside the view; it is centred vertically with height barHeight.
        int left = getPaddingLeft() + touchRadius;
        int top = (viewHeight - barHeight) / 2;
        int right = viewWidth - getPaddingRight() - touchRadius;
        int bottom = top + barHeight;
        trackBounds.set(left, top, right, bottom);
        hitArea.set(trackBounds.left - 20, trackBounds.top - 20, trackBounds.right + 20, trackBounds.bottom + 20);
        // Places the thumb again on the new track.
        updateThumbBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar refuses the whole gesture.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb starts a drag without moving it; the first move then snaps
                // progress to the finger.
                if (thumbBounds.contains((int) event.getX(), (int) event.getY())) {
                    if (changeListener != null) {
                        changeListener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    invalidate();
                } else if (hitArea.contains((int) event.getX(), (int) event.getY())) {
                    if (changeListener != null) {
                        changeListener.onStartTrackingTouch(this);
                    }
                    dragging = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(event.getX());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the drag as if the first one had lifted.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (changeListener != null) {
                        changeListener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        // Returning false for a press outside the hit area means the rest of that gesture is not
        // delivered here.
        return dragging;
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleOrientation = doubleOri;
        invalidate();
    }
}
