package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.theme.Theme;

import com.zenlelor.library.view.seekbar.SeekBarBase;

/**
 * Vertical equalizer band bar: a track, a fill rising from the bottom and a round thumb, in the
 * theme's colours. A vertical drag anywhere on it moves the thumb.
 */
public class SeekBar extends SeekBarBase {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int trackColor = 0xFF858585;
    private int progressColor = 0xFF00D2FF;
    private int thumbColor = 0xFFFFFFFF;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setColorTheme(Theme theme) {
        trackColor = theme.getBarColor();
        progressColor = theme.getPrimaryColor();
        thumbColor = theme.getControlColor();
        invalidate();
    }

    @Override
    protected boolean canStartDrag(MotionEvent event) {
        return true;
    }

    @Override
    protected boolean canDragTo(float dx, float dy) {
        // One track length of upward movement is the whole 0..1000 range.
        int delta = (int) (-dy / getTrackLength() * getMaxProgress());
        if (delta == 0) {
            return false;
        }
        updateProgress(getProgress() + delta, true);
        return true;
    }

    private float getThumbRadius() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float getTrackLength() {
        return Math.max(1f, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * getThumbRadius());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getThumbRadius();
        float cx = getPaddingLeft() + radius;
        float top = getPaddingTop() + radius;
        float bottom = top + getTrackLength();
        float y = bottom - getTrackLength() * getProgress() / getMaxProgress();
        paint.setStrokeWidth(radius / 2f);
        paint.setColor(trackColor);
        canvas.drawLine(cx, top, cx, bottom, paint);
        paint.setColor(isEnabled() ? progressColor : trackColor);
        canvas.drawLine(cx, bottom, cx, y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, y, radius, paint);
    }
}
