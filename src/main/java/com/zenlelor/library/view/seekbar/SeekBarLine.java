/*
 * Draws a vertical seek bar whose value runs from 0 at the bottom to 1000 at the top. It paints a
 * rounded track, a filled progress column, tick marks on both sides, a thumb drawable and, while
 * dragging, a tip text. onValueChanged turns the view size from SeekBarBase into track and thumb
 * sizes and drops the cached gradient. onDraw then paints in a fixed order: drawBackground places
 * trackRect for the later steps, and drawOverlay places bounds, which canStartDrag and drawText
 * read. Dragging converts vertical finger movement into progress steps that are passed to
 * updateProgress.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import util.DimenUtils;
import util.DrawableStates;

import app.res.AttrIds2;

import app.theme.Theme;
import app.theme.ThemeManager;

public class SeekBarLine extends SeekBarBase {

    private int[] gradientColors;
    /**
     * Cached progress gradient; onValueChanged clears it and setPaintShader rebuilds it lazily, so
     * it follows the current trackRect.
     */
    private LinearGradient progressShader;
    private int backgroundColor;
    private int disabledProgressColor;
    private int progressColor;
    private Drawable thumbDrawable;
    private int barWidthAttr;
    private float barWidth;
    private float thumbWidth, thumbHeight;
    /**
     * trackWidth and trackHeight are the padded content size; trackLength is trackHeight minus
     * thumbInset at both ends, and is both the bar's drawn height and the drag scale.
     */
    private float trackWidth, trackHeight, trackLength;
    private final float strokeWidth;

    /**
     * 0 gives fully rounded ends (radius half the bar width); any other value gives a radius of a
     * quarter of the width.
     */
    private int shapeMode;

    private int tickColor;
    private int tickHighlightColor;
    private int tickAltColor;

    private int textColor;

    /**
     * 6dp reserved at each end of the track; it shortens trackLength and lifts the thumb position
     * in drawOverlay.
     */
    private final int thumbInset;

    public SeekBarLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Theme theme = ThemeManager.getInstance().getColorTheme();
        // Without attributes, the sizes, shape and XML colors stay at zero or null, and only the
        // theme-derived values below are set.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SeekBarStyle);
            // The 24 default is raw pixels, while the thumb width default is converted from dp.
            barWidthAttr = a.getDimensionPixelOffset(AttrIds2.SeekBarStyle_barWidth, 24);
            thumbWidth = a.getDimensionPixelOffset(AttrIds2.SeekBarStyle_thumbWidth, DimenUtils.dpToPx(context, 28));
            thumbDrawable = a.getDrawable(AttrIds2.SeekBarStyle_thumb);
            shapeMode = a.getInt(AttrIds2.SeekBarStyle_shape, 0);
            backgroundColor = a.getColor(AttrIds2.SeekBarStyle_trackColor, 0xFF000000);
            disabledProgressColor = a.getColor(AttrIds2.SeekBarStyle_disabledColor, 0xB3FFFFFF);
            progressColor = a.getColor(AttrIds2.SeekBarStyle_progressColor, 0xFF00FF00);
            tickColor = a.getColor(AttrIds2.SeekBarStyle_tickColor, 0xFF000000);
            tickHighlightColor = a.getColor(AttrIds2.SeekBarStyle_tickShadowColor, 0x1AFFFFFF);
            // parseColors belongs to SeekBarBase; a null result makes drawProgress fall back to
            // the solid progress colors.
            gradientColors = parseColors(a.getString(AttrIds2.SeekBarStyle_progressGradient));
            a.recycle();
        }
        // Dark themes get dark grey tip text, light themes white.
        textColor = ThemeManager.getInstance().getColorTheme().isDark() ? 0xFF333333 : 0xFFFFFFFF;
        if (thumbDrawable == null) {
            thumbDrawable = theme.getGradientDrawable(context);
        }
        tickAltColor = theme.getRippleColor();
        strokeWidth = DimenUtils.dpToPx(context, 1);
        thumbInset = DimenUtils.dpToPx(context, 6);
    }

    @Override
    protected void onValueChanged() {
        trackWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        trackHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        if (thumbDrawable != null) {
            // Keeps the drawable's intrinsic aspect ratio at the configured width: an intrinsic
            // size of 40x60 with thumbWidth 28 gives thumbHeight 42.
            thumbHeight = (int) (thumbDrawable.getIntrinsicHeight() / (thumbDrawable.getIntrinsicWidth() * 1F) * thumbWidth);
        }
        barWidth = barWidthAttr;
        trackLength = trackHeight - thumbInset * 2;
        // Forces setPaintShader to rebuild the gradient against the new geometry at the next draw.
        progressShader = null;
    }

    @Override
    protected boolean canDragTo(float dx, float dy) {
        super.canDragTo(dx, dy);
        // One full trackLength of dy equals 1000 progress units, and the sign is inverted. For
        // example, dy -26.4 over trackLength 264 gives +100. Moves below one unit truncate to 0
        // and are not consumed.
        final int offset = -(int) (dy * 1000 / trackLength);
        if (offset != 0) {
            updateProgress(progress + offset, true);
            return true;
        }
        return false;
    }

    @Override
    protected boolean canStartDrag(MotionEvent event) {
        super.canStartDrag(event);
        // Hit testing uses the thumb rectangle stored by the most recent drawOverlay, not the
        // whole track; the edges count as hits.
        return event.getX() >= bounds.left && event.getX() <= bounds.right && event.getY() >= bounds.top && event.getY() <= bounds.bottom;
    }

    private void drawBackground(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setColor(backgroundColor);
        // Centres the bar horizontally in the padded width and centres the trackLength span
        // vertically in the padded height; later draw steps measure from the resulting trackRect.
        final float left = getPaddingLeft() + (trackWidth - barWidth) / 2;
        final float top = getPaddingTop() + (trackHeight - trackLength) / 2;
        trackRect.set(0, 0, barWidth, trackLength);
        trackRect.offsetTo(left, top);
        final float radius = shapeMode == 0 ? barWidth / 2f : barWidth / 4f;
        canvas.drawRoundRect(trackRect, radius, radius, fillPaint);
    }

    private void drawTicks(Canvas canvas) {
        try {
            fillPaint.setShader(null);
            fillPaint.setStrokeWidth(strokeWidth);
            // w2 is the gap between the bar and each tick. A long tick is barWidth - 2*w2 and a
            // short one is half that: with barWidth 24 the gap is 4, a long tick 16 and a short
            // one 8.
            final float w2 = barWidth / 6f;
            // Fifteen rows spaced trackLength/14 apart put the first row on the track top and the
            // last on its bottom.
            final float m = trackLength / 14;
            final float y1 = trackRect.top;
            final float y2 = y1 + fillPaint.getStrokeWidth();
            final float x1 = barWidth - w2 * 2;
            final float x2 = x1 / 2;
            final float x3 = trackRect.left - w2;
            final float lu1 = x3 - x1;
            final float ld1 = x3 - x2;
            final float x4 = trackRect.right + w2;
            final float ru1 = x4 + x1;
            final float rd1 = x4 + x2;
            for (int i = 0; i < 15; i++) {
                final float offset = m * i;
                final float u1 = y1 + offset;
                final float u2 = y2 + offset;
                // Each array holds two segments, one left and one right of the bar, which
                // drawLines draws as separate lines; downPoints repeat them one stroke width lower
                // in the highlight color.
                final float[] upPoints = new float[]{lu1, u1, x3, u1, x4, u1, ru1, u1};
                final float[] downPoints = new float[]{lu1, u2, x3, u2, x4, u2, ru1, u2};
                // Odd rows move their outer ends in to the short length, so long and short ticks
                // alternate.
                if (i % 2 != 0) {
                    upPoints[0] = ld1;
                    upPoints[6] = rd1;
                    downPoints[0] = ld1;
                    downPoints[6] = rd1;
                }
                // Ticks switch to the theme's ripple color while a drag is in progress.
                fillPaint.setColor(dragging ? tickAltColor : tickColor);
                canvas.drawLines(upPoints, fillPaint);
                fillPaint.setColor(tickHighlightColor);
                canvas.drawLines(downPoints, fillPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawProgress(Canvas canvas) {
        if (gradientColors != null) {
            if (isEnabled()) {
                setPaintShader(fillPaint);
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(disabledProgressColor);
            }
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(isEnabled() ? progressColor : disabledProgressColor);
        }
        // Progress is read on a 0..1000 scale; for example, 500 on a 264 px track puts the top of
        // the fill 132 px above the bottom.
        final float ratio = progress * 1f / 1000;
        thumbRect.set(trackRect);
        thumbRect.top = (int) (trackRect.bottom - trackRect.height() * ratio);
        // Keeps at least 30 px of fill visible, so the column still shows at progress 0.
        if (thumbRect.top > thumbRect.bottom - 30) {
            thumbRect.top = thumbRect.bottom - 30;
        }
        final float radius = thumbRect.width() / (shapeMode == 0 ? 2f : 4f);
        canvas.drawRoundRect(thumbRect, radius, radius, fillPaint);
    }

    private void drawText(Canvas canvas) {
        if (!dragging) return;
        try {
            textPaint.setColor(textColor);
            if (tipText != null) {
                final float h2 = textPaint.getTextSize() / 2f;
                final float x = getWidth() / 2f;
                float y = getPaddingTop() + h2 + 8;
                // The text centre sits near the top padding but is pushed lower where needed to
                // stay 16 px above the thumb; Math.max picks the lower of the two.
                y = Math.max(y, bounds.top - 16 - h2);
                y = DimenUtils.getTextBaseline(textPaint, y);
                canvas.drawText(tipText, x, y, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawOverlay(Canvas canvas) {
        if (thumbDrawable != null) {
            final float ratio = 1 - progress * 1f / 1000;
            // The thumb top is at trackRect.top - thumbInset at 1000 and moves down by
            // (trackHeight - thumbHeight) at 0; horizontally it is centred on the bar.
            final float py = trackRect.top + ratio * (trackHeight - thumbHeight) - thumbInset;
            bounds.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            bounds.offsetTo((int) (trackRect.left - (thumbWidth - trackRect.width()) / 2), (int) py);
            // bounds is shared with canStartDrag and drawText, which read this position.
            thumbDrawable.setBounds(bounds);
            thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public void setColorTheme(Theme theme) {
        if (theme == null) return;
        // Replaces every themed value unconditionally, including values that came from XML
        // attributes, then recomputes the geometry and clears the cached gradient before
        // redrawing.
        thumbDrawable = theme.getGradientDrawable(getContext());
        backgroundColor = theme.getBarColor();
        progressColor = theme.getBarColor();
        gradientColors = theme.getTrackColors();
        tickColor = theme.getBackgroundTint();
        tickHighlightColor = theme.getBorderColor();
        textColor = theme.isDark() ? 0xFF333333 : 0xFFFFFFFF;
        tickAltColor = theme.getRippleColor();
        onValueChanged();
        invalidate();
    }

    private void setPaintShader(Paint paint) {
        if (progressShader == null) {
            progressShader = new LinearGradient(trackRect.centerX(), trackRect.bottom, trackRect.centerX(), trackRect.top, gradientColors, null, Shader.TileMode.CLAMP);
        }
        if (paint != null) paint.setShader(progressShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawBackground sets trackRect for the steps after it, ticks and thumb
        // paint over the fill, and the tip text goes on top.
        drawBackground(canvas);
        drawProgress(canvas);
        drawTicks(canvas);
        drawOverlay(canvas);
        drawText(canvas);
    }

}
