/*
 * Draws a horizontal seek bar as a track with a 2px offset shadow, a progress fill that is either
 * a solid color or a gradient from a color scheme string, and a thumb drawable. Touch input is
 * clamped to the track and mirrored in RTL layouts. On each size change, onSizeChanged lays out
 * the track, shadow, progress and thumb rectangles from the current progress and drops the cached
 * gradient so it is rebuilt for the new track.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.res.AttrIds2;

import app.theme.Theme;
import app.theme.ThemeManager;

import util.DimenUtils;
import util.DrawableStates;
import util.LayoutUtils;

/**
 * Progress runs on a fixed 0..1000 scale. trackRect2 is the visible track, and the inherited
 * thumbRect holds the thumb bounds.
 */
public class HorizontalSeekBar extends HorizontalSeekBarBase {
    /**
     * The visible track in view coordinates, set in onSizeChanged; touch mapping and the gradient
     * both use it.
     */
    private final RectF trackRect2;
    /**
     * The track rectangle shifted 2px right and down, drawn under the track as a shadow.
     */
    private final RectF shadowRect;
    private int trackHeight;
    private int thumbWidth;
    private int thumbSize;
    private Drawable thumbDrawable;
    private int trackColor;
    private int shadowColor;
    private int activeColor;
    private int disabledColor;
    private int roundStyle;
    private int[] gradientColors;
    private LinearGradient gradientShader;
    private String colorScheme = null;

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    AttrIds2.HorizontalSeekBar);
            trackHeight = a.getDimensionPixelOffset(
                    AttrIds2.TrackHeight,
                    24);
            thumbSize = a.getDimensionPixelOffset(
                    AttrIds2.ThumbSize,
                    DimenUtils.dpToPx(context, 24f));
            thumbDrawable = a.getDrawable(
                    AttrIds2.ThumbDrawable);
            trackColor = a.getColor(AttrIds2.TrackColor, 0xFF000000);
            shadowColor = a.getColor(AttrIds2.ShadowColor, 0xFF606060);
            disabledColor = a.getColor(AttrIds2.DisabledColor, 0xB3FFFFFF);
            activeColor = a.getColor(AttrIds2.ActiveColor, 0xFF00FF00);
            roundStyle = a.getInt(AttrIds2.RoundStyle, 0);
            colorScheme = a.getString(AttrIds2.ColorScheme);
            a.recycle();
        }
        final Theme theme = ThemeManager.getInstance().getColorTheme();
        if (thumbDrawable == null) {
            thumbDrawable = theme.getAccentDrawable(context);
        }
        trackRect2 = new RectF();
        shadowRect = new RectF();

    }

    @Override
    public boolean isTouchOnTrack(final MotionEvent event) {
        super.isTouchOnTrack(event);
        // The answer depends only on x: a touch counts if it falls horizontally within the track
        // or the thumb, at any height.
        return (event.getX() >= trackRect2.left && event.getX() <= trackRect2.right)
                || (event.getX() >= thumbRect.left && event.getX() <= thumbRect.right);
    }

    @Override
    public boolean setProgressFromTouch(final float x, final float y) {
        super.setProgressFromTouch(x, y);
        final RectF rect = trackRect2;
        // x is clamped to the track, so a touch past either end maps to 0 or 1000. With track left
        // 50 and width 400, x=150 gives a ratio of 0.25, which is progress 250 in LTR or 750 in
        // RTL.
        float xx = x < rect.left ? rect.left : x > rect.right ? rect.right : x;
        float ratio = (xx - rect.left) / rect.width();

        if (LayoutUtils.isLayoutRtl(this)) {
            ratio = 1.f - ratio;
        }
        // The cast truncates, so a ratio of 0.9996 gives 999.
        final int newProgress = (int) (ratio * 1000);
        // Returns true only when the progress actually changes, and only then calls
        // setProgressInternal.
        if (newProgress != progress) {
            setProgressInternal(newProgress, true);
            return true;
        }
        return false;
    }

    private void drawProgress(final Canvas canvas) {
        if (progress > 0) {
            // The scheme is parsed lazily on first draw; if it yields null, it is parsed again on
            // each draw and the solid colors are used.
            if (null == this.gradientColors) {
                this.gradientColors = parseColors(this.colorScheme);
            }
            if (null != this.gradientColors) {
                if (isEnabled()) {
                    setPaintShader(trackPaint);
                } else {
                    trackPaint.setShader(null);
                    trackPaint.setColor(disabledColor);
                }
            } else {
                trackPaint.setShader(null);
                trackPaint.setColor(isEnabled() ? activeColor : disabledColor);
            }

            // roundStyle 0 rounds the ends with half the track height as the radius, giving
            // pill-shaped ends; any other value draws square corners.
            if (roundStyle == 0) {
                canvas.drawRoundRect(progressRect, trackHeight / 2f, trackHeight / 2f, trackPaint);
            } else {
                canvas.drawRect(progressRect, trackPaint);
            }


        }
    }

    private void drawTrack(final Canvas canvas) {
        trackPaint.setShader(null);
        trackPaint.setColor(shadowColor);
        if (roundStyle == 0) {
            // The shadow is drawn first so the track covers all of it except a 2px lower-right
            // edge.
            canvas.drawRoundRect(shadowRect, trackHeight / 2f, trackHeight / 2f, trackPaint);
        } else {
            canvas.drawRect(shadowRect, trackPaint);
        }
        trackPaint.setShader(null);
        trackPaint.setColor(trackColor);
        if (roundStyle == 0) {
            canvas.drawRoundRect(trackRect2, trackHeight / 2f, trackHeight / 2f, trackPaint);
        } else {
            canvas.drawRect(trackRect2, trackPaint);
        }
    }

    private void drawThumb(final Canvas canvas) {
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    private void setPaintShader(final Paint paint) {
        if (null == this.gradientShader) {
            // The gradient spans the full track, so each color stays fixed to a track position
            // instead of stretching with the progress. Both ends share one y, so it varies only
            // along x.
            this.gradientShader = new LinearGradient(
                    trackRect2.left,
                    trackRect2.bottom / 2f,
                    trackRect2.right, trackRect2.bottom / 2f,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP
            );
        }
        if (null != paint) {
            paint.setShader(this.gradientShader);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        drawTrack(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        thumbWidth = thumbSize;
        if (null != thumbDrawable) {
            // The thumb's height is thumbSize scaled by the drawable's height-to-width ratio: a
            // 48x24 drawable with thumbSize 24 gives 12.
            thumbWidth = (int) (((float) thumbDrawable.getIntrinsicHeight()
                    / (float) thumbDrawable.getIntrinsicWidth()) * thumbSize);
        }
        // The view's height is this thumb height plus vertical padding; the width from the base
        // measure is kept.
        setMeasuredDimension(getMeasuredWidth(),
                thumbWidth + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The track is as wide as the content minus thumbWidth and starts half a thumbWidth in
        // from the left padding: w=500, no padding and thumbWidth 20 give a 480px track from x=10.
        trackRect2.set(
                0,
                0,
                (w - getPaddingLeft() - getPaddingRight()) - thumbWidth,
                trackHeight
        );
        trackRect2.offsetTo(
                getPaddingLeft() + thumbWidth / 2f,
                (h - getPaddingTop() - getPaddingBottom() - trackHeight) / 2f
        );
        shadowRect.set(trackRect2);
        shadowRect.offset(2f, 2f);
        // Progress is mapped on the 0..1000 scale: progress 500 on that track puts
        // progressRect.right at 10 + 240 = 250.
        final float pro = progress / 1000f;
        progressRect.set(trackRect2);
        if (LayoutUtils.isLayoutRtl(this)) {
            progressRect.left = (int) (trackRect2.right - (trackRect2.width() * pro));
        } else {
            progressRect.right = (int) (trackRect2.left + (trackRect2.width() * pro));
        }
        // The thumb is thumbSize wide and thumbWidth high at the top of the view, centred on the
        // progress edge: with thumbSize 24 and an edge at 250, it starts at x=238.
        thumbRect.set(0, 0, thumbSize, thumbWidth);
        final int offsetX = (int) ((LayoutUtils.isLayoutRtl(this) ? progressRect.left : progressRect.right) - (thumbSize / 2f));
        thumbRect.offset(offsetX, 0);
        // Clearing the cached shader makes setPaintShader build a new gradient for the resized
        // track on the next draw.
        gradientShader = null;
    }
}
