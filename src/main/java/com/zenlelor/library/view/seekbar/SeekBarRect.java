/*
 * Draws a vertical seek bar as a column of 22 stacked segments, filled from the bottom in
 * proportion to progress on a 0..1000 scale. Ticks sit beside it, a thumb drawable sits on top,
 * and a tip text appears while dragging. onValueChanged lays out trackRect and every segment size
 * from the view size, and the draw methods only read them. drawOverlay stores the thumb rectangle
 * in bounds, which canStartDrag and drawText then use. setPaintShader caches the gradient until
 * onValueChanged clears it.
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

public class SeekBarRect extends SeekBarBase {

    private int[] gradientColors;
    private LinearGradient progressShader;
    private Drawable thumbDrawable;
    private int barWidthAttr;
    private float barWidth;
    private float thumbWidth, thumbHeight;
    private float trackLength;
    private final float strokeWidth;

    private int backgroundColor;
    private int trackColor;
    private int disabledProgressColor;
    private int progressColor;
    private int tickColor;
    private int tickAltColor;

    /**
     * Segment layout: segmentOffsetX is the side margin inside the bar, segmentGap is the space
     * between segments (two gaps pad the top and the bottom), and trackLengthFull is the height
     * left for segments and the gaps between them.
     */
    private float segmentGap;
    private float segmentOffsetX;
    private float segmentWidth, segmentHeight;
    private float trackLengthFull;

    private int textColor;

    /**
     * 4dp kept at each end of the padded height.
     */
    private final int thumbInset;

    public SeekBarRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Theme theme = ThemeManager.getInstance().getColorTheme();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SeekBarStyle);
            barWidthAttr = a.getDimensionPixelOffset(AttrIds2.SeekBarStyle_barWidth, 24);
            thumbWidth = a.getDimensionPixelOffset(AttrIds2.SeekBarStyle_thumbWidth, DimenUtils.dpToPx(context, 28));
            thumbDrawable = a.getDrawable(AttrIds2.SeekBarStyle_thumb);
            // Theme colors win; the XML attribute is read only when the theme returns 0.
            trackColor = theme.getBarColor();
            if (trackColor == 0) trackColor = a.getColor(AttrIds2.SeekBarStyle_trackColor, 0xFF18151C);
            backgroundColor = a.getColor(AttrIds2.SeekBarStyle_backgroundColor, 0xFF000000);
            disabledProgressColor = a.getColor(AttrIds2.SeekBarStyle_disabledColor, 0xB3FFFFFF);
            progressColor = theme.getPrimaryColor();
            if (progressColor == 0) progressColor = a.getColor(AttrIds2.SeekBarStyle_progressColor, 0xFF00FF00);
            tickColor = a.getColor(AttrIds2.SeekBarStyle_tickColor, 0xFF000000);
            tickAltColor = a.getColor(AttrIds2.SeekBarStyle_tickShadowColor, 0x1AFFFFFF);
            // Likewise, the theme's track colors override the progressGradient attribute, which is
            // parsed only when the theme has none.
            gradientColors = theme.getTrackColors();
            if (gradientColors == null) gradientColors = parseColors(a.getString(AttrIds2.SeekBarStyle_progressGradient));
            a.recycle();
        }
        textColor = ThemeManager.getInstance().getColorTheme().isDark() ? 0xFF333333 : 0xFFFFFFFF;
        if (thumbDrawable == null) {
            thumbDrawable = theme.getGradientDrawable(context);
        }
        strokeWidth = DimenUtils.dpToPx(context, 1);
        thumbInset = DimenUtils.dpToPx(context, 4);
    }

    @Override
    protected void onValueChanged() {
        final float trackWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        final float trackHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        if (thumbDrawable != null) {
            thumbHeight = (int) (thumbDrawable.getIntrinsicHeight() / (thumbDrawable.getIntrinsicWidth() * 1F) * thumbWidth);
        }
        barWidth = barWidthAttr * 7 / 5F;
        trackLength = trackHeight - thumbInset * 2;
        trackRect.set(0, 0, barWidth, trackLength);
        // Centres the bar horizontally; vertically it starts thumbInset below the top padding.
        trackRect.offsetTo(getPaddingLeft() + (trackWidth - barWidth) / 2, getPaddingTop() + thumbInset);

        // Worked example with barWidthAttr 25 and trackLength 310: barWidth 35, segmentOffsetX 5,
        // segmentGap 2.5, segmentWidth 25, trackLengthFull 300, and segmentHeight (300 - 52.5) /
        // 22 = 11.25.
        segmentOffsetX = barWidthAttr / 5F;
        segmentGap = segmentOffsetX / 2;
        segmentWidth = barWidth - segmentOffsetX * 2;
        trackLengthFull = trackLength - segmentGap * 4;
        // 22 segments plus the 21 gaps between them exactly fill trackLengthFull.
        segmentHeight = (trackLengthFull - segmentGap * 21) / 22;

        progressShader = null;
    }

    @Override
    protected boolean canDragTo(float dx, float dy) {
        super.canDragTo(dx, dy);
        // The drag scale is trackLengthFull: moving the finger up by the height of the segment
        // area adds 1000, moving down subtracts it, and moves below one unit truncate to 0 and are
        // not consumed.
        final int offset = -(int) (dy * 1000 / trackLengthFull);
        if (offset != 0) {
            updateProgress(progress + offset, true);
            return true;
        }
        return false;
    }

    @Override
    protected boolean canStartDrag(MotionEvent event) {
        super.canStartDrag(event);
        // Only a touch on the thumb rectangle from the last drawOverlay starts a drag; the edges
        // count as hits.
        return event.getX() >= bounds.left && event.getX() <= bounds.right && event.getY() >= bounds.top && event.getY() <= bounds.bottom;
    }

    private void drawBackground(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setColor(backgroundColor);
        final float radius = barWidth / 6f;
        canvas.drawRoundRect(trackRect, radius, radius, fillPaint);
    }

    private void drawTicks(Canvas canvas) {
        try {
            fillPaint.setShader(null);
            fillPaint.setStrokeWidth(strokeWidth);
            final float w2 = barWidth / 6f;
            // Fifteen tick rows span trackLengthFull, starting two gaps below the track top so
            // they line up with the segment area; odd rows are short and even rows long.
            final float m = trackLengthFull / 14;
            final float y1 = trackRect.top + segmentGap * 2;
            final float y2 = trackRect.top + segmentGap * 2 + fillPaint.getStrokeWidth();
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
                final float[] upPoints = new float[]{lu1, u1, x3, u1, x4, u1, ru1, u1};
                final float[] downPoints = new float[]{lu1, u2, x3, u2, x4, u2, ru1, u2};
                if (i % 2 != 0) {
                    upPoints[0] = ld1;
                    upPoints[6] = rd1;
                    downPoints[0] = ld1;
                    downPoints[6] = rd1;
                }
                // Unlike the line bar, the tick colors stay the same while dragging.
                fillPaint.setColor(tickColor);
                canvas.drawLines(upPoints, fillPaint);
                fillPaint.setColor(tickAltColor);
                canvas.drawLines(downPoints, fillPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 22 segments; index 21 is the bottom one, so start/end count up from the bottom
    private void drawSegments(Canvas canvas, int start, int end, float ratio) {
        // With start 0 and end 22 the loop runs from index 21 down to -1, and the i >= 0 check
        // skips the last value; with start 0 and end -1 it does not run at all.
        for (int i = 21 - start; i >= 21 - end; i--) {
            if (i >= 0) drawSegment(canvas, i, ratio);
        }
    }

    private void drawSegment(Canvas canvas, int index, float ratio) {
        // Index 21 sits at the bottom of trackLengthFull, and each lower index moves up by one
        // segment height plus one gap; a ratio below 1 fills only the lower part of the segment.
        final float bottom = trackLengthFull - (21 - index) * (segmentHeight + segmentGap);
        final float top = bottom - segmentHeight * ratio;
        thumbRect.set(0, top, segmentWidth, bottom);
        // Moves from segment-area coordinates to view coordinates: inset by segmentOffsetX
        // horizontally and two gaps below the track top vertically.
        thumbRect.offset(trackRect.left + segmentOffsetX, trackRect.top + segmentGap * 2);
        canvas.drawRect(thumbRect, fillPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Paints all 22 segments in the track color first, so empty segments stay visible under
        // the fill.
        fillPaint.setShader(null);
        fillPaint.setColor(trackColor);
        drawSegments(canvas, 0, 22, 1);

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
        // Progress is clamped to 0..1000 and scaled to segments: 520 gives 11.44, so 11 full
        // segments and a twelfth filled 44% from its bottom. At 1000 count is 22 and ratio is 0,
        // so no partial segment is drawn.
        final float segmentsScale = Math.max(0, Math.min(1, progress / 1000f)) * 22;
        final int count = (int) segmentsScale;
        // Passing count - 1 as the end fills exactly count segments from the bottom, and none when
        // count is 0.
        drawSegments(canvas, 0, count - 1, 1);
        final float ratio = segmentsScale - count;
        if (ratio > 0) {
            drawSegments(canvas, count, count, ratio);
        }
    }

    private void drawText(Canvas canvas) {
        if (!dragging) return;
        try {
            textPaint.setColor(textColor);
            if (tipText != null) {
                final float h2 = textPaint.getTextSize() / 2f;
                final float x = getWidth() / 2f;
                float y = getPaddingTop() + h2 + 8;
                // The tip stays near the top padding but moves down where needed to sit 16 px
                // above the thumb.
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
            // (getHeight() - thumbHeight) at 0; horizontally it is centred on the bar.
            final float py = trackRect.top + ratio * (getHeight() - thumbHeight) - thumbInset;
            bounds.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            bounds.offsetTo((int) (trackRect.left - (thumbWidth - barWidth) / 2), (int) py);
            thumbDrawable.setBounds(bounds);
            thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public void setColorTheme(Theme theme) {
        if (theme == null) return;
        // Only non-null drawables and color arrays and non-zero colors from the theme replace the
        // current values; background, tick and disabled colors are kept. The text color is taken
        // from ThemeManager's current theme.
        if (theme.getGradientDrawable(getContext()) != null) {
            thumbDrawable = theme.getGradientDrawable(getContext());
        }
        if (theme.getBarColor() != 0) {
            trackColor = theme.getBarColor();
        }
        if (theme.getPrimaryColor() != 0) {
            progressColor = theme.getPrimaryColor();
        }
        if (theme.getTrackColors() != null) {
            gradientColors = theme.getTrackColors();
        }
        textColor = ThemeManager.getInstance().getColorTheme().isDark() ? 0xFF333333 : 0xFFFFFFFF;
        onValueChanged();
        invalidate();
    }

    private void setPaintShader(Paint paint) {
        if (progressShader == null) {
            // The gradient runs upward along the segment column, from its bottom to its top, so
            // the fill color depends on the position along the bar.
            progressShader = new LinearGradient(trackRect.left + segmentOffsetX, trackRect.bottom - segmentGap * 2, trackRect.left + segmentOffsetX, trackRect.top + segmentGap * 2, gradientColors, null, Shader.TileMode.CLAMP);
        }
        if (paint != null) paint.setShader(progressShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: ticks and thumb are painted over the segments, and drawOverlay must
        // update bounds before drawText reads it.
        drawBackground(canvas);
        drawProgress(canvas);
        drawTicks(canvas);
        drawOverlay(canvas);
        drawText(canvas);
    }

}
