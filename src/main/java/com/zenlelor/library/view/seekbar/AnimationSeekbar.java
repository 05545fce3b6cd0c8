/*
 * A seekbar whose progress layer is a looping animation: a rounded stroke segment moves along the
 * track's centre line, driven by a repeating 0-to-1 phase. CustomSeekBar supplies the track
 * geometry, the touch handling and the background, progress, overlay draw order. This class reads
 * its own attributes into the base fields, paints the track as a rounded rectangle and rebuilds
 * the line path whenever the size changes. The drawn segment depends only on phase, not on the
 * progress value, and the overlay layer draws nothing.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;

import app.res.AttrIds2;
import app.theme.Theme;
import app.theme.ThemeManager;

import util.DimenUtils;

public class AnimationSeekbar extends CustomSeekBar {

    private final int progressColor;
    private final int trackColor;
    private final GradientDrawable trackDrawable;

    private Paint progressPaint;
    private Path segmentPath;
    private Path trackPath;
    private PathMeasure pathMeasure;
    private float phase;
    private final ValueAnimator phaseAnimator;

    @Override
    protected void drawBackground(Canvas canvas) {
        trackDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // Segment length is (0.5 - |phase - 0.5|) × length, so the tail stays at the left end
        // while the head runs to the middle, and then the tail catches up; e.g. with length 400,
        // phase 0.25 draws 0–100 and phase 0.75 draws 200–300. Before the first size change the
        // path is empty and nothing shows.
        float length = pathMeasure.getLength();
        float end = length * phase;
        float start = (float) (end - (0.5 - Math.abs(phase - 0.5)) * length);
        segmentPath.reset();
        pathMeasure.getSegment(start, end, segmentPath, true);
        canvas.drawPath(segmentPath, progressPaint);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {

    }

    public AnimationSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Theme colorTheme = ThemeManager.getInstance().getColorTheme();
        int primaryColor = colorTheme.getPrimaryColor();
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SEEKBAR_STYLEABLE);

        doubleOrientation = a.getBoolean(AttrIds2.SEEKBAR_DOUBLE_ORIENTATION, false);
        maxProgress = a.getInt(AttrIds2.SEEKBAR_MAX_PROGRESS, 100);
        progress = a.getInt(AttrIds2.SEEKBAR_PROGRESS, 50);
        barHeight = (int) a.getDimension(AttrIds2.SEEKBAR_BAR_HEIGHT, 10);
        cornerRadius = (int) a.getDimension(AttrIds2.SEEKBAR_CORNER_RADIUS, 5);
        thumbRadius = (int) a.getDimension(AttrIds2.SEEKBAR_THUMB_RADIUS, 20);
        // touchRadius adds 3 dp around the thumb; the base class insets the track by it and takes
        // its default height from it.
        touchRadius  = thumbRadius + DimenUtils.dpToPx(context, 3F);
        trackColor = a.getInt(AttrIds2.SEEKBAR_TRACK_COLOR, Color.GRAY);
        progressColor = a.getInt(AttrIds2.SEEKBAR_PROGRESS_COLOR, primaryColor);
        a.recycle();

        // 背景样式
        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        trackDrawable.setColor(trackColor);
        trackDrawable.setCornerRadius(cornerRadius);

        // 进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is as wide as the corner radius, and round caps extend it by half that width
        // beyond each end of the segment.
        progressPaint.setStrokeWidth(cornerRadius);

        progressPaint.setColor(progressColor);

        trackPath = new Path();
        segmentPath = new Path();
        pathMeasure = new PathMeasure();

        // One 0-to-1 sweep every 2 s, repeated forever. Each frame stores phase and redraws. It
        // runs only while the view is attached to a window.
        phaseAnimator = ValueAnimator.ofFloat(0f, 1f);
        phaseAnimator.setRepeatCount(Animation.INFINITE);
        phaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) phaseAnimator.getAnimatedValue();
                invalidate();
            }
        });
        phaseAnimator.setDuration(2000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        phaseAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        phaseAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // trackBounds was just set by the base onSizeChanged, so this has to run after super.
        trackDrawable.setBounds(trackBounds);

        trackPath.reset();
        trackPath.moveTo(trackBounds.left, trackBounds.centerY());
        trackPath.lineTo(trackBounds.right, trackBounds.centerY());
        // The measure is rebuilt for the new line, and drawProgress reads its length on every
        // frame.
        pathMeasure.setPath(trackPath, false);
    }
}
