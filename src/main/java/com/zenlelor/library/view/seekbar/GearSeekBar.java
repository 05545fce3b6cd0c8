/*
 * Draws a seek bar as a rounded track with optional tick dots, a progress fill and a round thumb,
 * and can show the current value in a bubble above the thumb. It reads its look from styled
 * attributes and the current theme's primary color. It reuses the base class's progress and layout
 * fields (trackBounds, thumbBounds, touchBounds, progress, maxProgress, dragging) and overrides
 * its background, progress and overlay drawing steps. Tick positions are rebuilt on every size
 * change, and each draw pass reuses one dot drawable and one rectangle for all ticks.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import drawable.ThumbDrawable;

import java.util.ArrayList;
import java.util.List;

import app.res.AttrIds2;

import app.theme.ThemeManager;

import util.DimenUtils;
import util.RtlUtils;

public class GearSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {
    private final boolean showValue;
    private final int tickColor;
    private final int progressColor;
    private final int thumbColor;
    private final int haloColor;
    private final Rect tickBounds;
    private final GradientDrawable tickDot;
    private final GradientDrawable trackDrawable;
    private final GradientDrawable progressDrawable;
    private final GradientDrawable focusHalo;
    private final ThumbDrawable thumbDrawable;
    /**
     * Top-left corners of the tick dots, one per step plus both track ends; stays null until the
     * first size change, and drawing skips ticks until then.
     */
    private List<int[]> tickPositions;
    /**
     * Half the side of each tick dot; positions subtract it so each dot is centred on its tick
     * point.
     */
    private int tickOffset;
    private ValueAnimator valueAnimator;
    private Paint valuePaint;
    private int valueBubbleColor;
    private int bubbleRadius;
    private Rect textBounds;
    private int textColor;

    public GearSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int colorPrimary = ThemeManager.getInstance().getColorTheme().getPrimaryColor();
        final TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds2.GearSeekBar);
        doubleOrientation = ta.getBoolean(AttrIds2.DoubleOrientation, false);
        maxProgress = ta.getInt(AttrIds2.MaxProgress, 100);
        progress = ta.getInt(AttrIds2.Progress, 50);
        barHeight = (int) ta.getDimension(AttrIds2.BarHeight, 10);
        cornerRadius = (int) ta.getDimension(AttrIds2.CornerRadius, 5);
        thumbRadius = (int) ta.getDimension(AttrIds2.ThumbRadius, 20);
        // The touch area is the thumb radius plus 3dp, which also sets the size of the halo drawn
        // while dragging.
        touchRadius = thumbRadius + DimenUtils.dpToPx(context, 3f);
        tickColor = ta.getInt(AttrIds2.TickColor, Color.GRAY);
        progressColor = ta.getInt(AttrIds2.ProgressColor, colorPrimary);
        haloColor = ta.getInt(AttrIds2.HaloColor, colorPrimary);
        // The halo color at alpha 128 (about half opacity) is used to fill the drag halo.
        thumbColor = ColorUtils.setAlphaComponent(haloColor, 128);
        showValue = ta.getBoolean(AttrIds2.ShowValue, false);
        valueBubbleColor = ta.getColor(AttrIds2.ValueBubbleColor, colorPrimary);
        textColor = ta.getColor(AttrIds2.TextColor, Color.WHITE);
        // The bubble and its text start fully transparent, so nothing is visible until an
        // animation update raises their alpha.
        valueBubbleColor = ColorUtils.setAlphaComponent(valueBubbleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        ta.recycle();
        tickBounds = new Rect();
        tickDot = new GradientDrawable();
        tickDot.setShape(GradientDrawable.OVAL);

        trackDrawable = new GradientDrawable();
        trackDrawable.setShape(GradientDrawable.RECTANGLE);
        trackDrawable.setColor(tickColor);
        trackDrawable.setCornerRadius(cornerRadius);

        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);

        thumbDrawable = new ThumbDrawable();
        thumbDrawable.setColor(colorPrimary);

        focusHalo = new GradientDrawable();
        focusHalo.setShape(GradientDrawable.OVAL);
        focusHalo.setColor(thumbColor);
        focusHalo.setCornerRadius(touchRadius);

        // valuePaint, textBounds, valueAnimator and bubbleRadius exist only when showValue is
        // true; drawValueText is only called under the same flag.
        if (showValue) {
            valuePaint = new Paint();
            valuePaint.setTextSize(DimenUtils.spToPx(context, 12));
            valuePaint.setTextAlign(Paint.Align.CENTER);
            valuePaint.setColor(Color.CYAN);
            valuePaint.setAntiAlias(true);
            textBounds = new Rect();
            valueAnimator = ValueAnimator.ofInt();
            valueAnimator.addUpdateListener(this);
            bubbleRadius = DimenUtils.dpToPx(context, 14);
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animated value is used as the alpha of the value bubble and its text
        final int value = (int) animation.getAnimatedValue();
        textColor = Color.argb(value, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        valueBubbleColor = Color.argb(value, Color.red(valueBubbleColor), Color.green(valueBubbleColor), Color.blue(valueBubbleColor));
        // While pressed, the new alpha is only picked up by the next redraw, whatever triggers it.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The value bubble is drawn after the base drawing so it sits above the track and thumb.
        if (showValue) {
            drawValueText(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackDrawable.setBounds(trackBounds);
        // The tick offset is twice the track height, so each dot is four track heights wide: a
        // 10px track gives an offset of 20 and a 40x40 dot.
        tickOffset = (int) (trackBounds.height() * 2f);
        // tickOffset must be set before this call because every stored position subtracts it.
        buildTickPositions();
        tickBounds.set(0, 0, tickOffset * 2, tickOffset * 2);
    }

    private void drawValueText(final Canvas canvas) {
        final String value = String.valueOf(progress);
        valuePaint.getTextBounds(value, 0, value.length(), textBounds);
        valuePaint.setColor(valueBubbleColor);
        float centerX = thumbBounds.centerX();
        // The circle's centre is one radius above the view's top edge, so its lowest point touches
        // y = 0.
        float centerY = -bubbleRadius;
        canvas.drawCircle(centerX, centerY, bubbleRadius, valuePaint);
        valuePaint.setColor(textColor);
        // Shifting the baseline down by half the measured text height roughly centres the digits
        // vertically in the circle.
        canvas.drawText(value, centerX, centerY + textBounds.height() / 2f, valuePaint);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            progressDrawable.setColor(progressColor);
            // Re-enabling takes the theme's primary color as it is now, not the color read in the
            // constructor.
            thumbDrawable.setColor(ThemeManager.getInstance().getColorTheme().getPrimaryColor());
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }

    @Override
    protected void drawBackground(final Canvas canvas) {
        // Ticks appear only in single-direction mode, and are painted in the tick color before the
        // track so the track covers their middle.
        if (!doubleOrientation && tickPositions != null) {
            tickDot.setColor(tickColor);
            for (int[] tickPosition : tickPositions) {
                tickBounds.offsetTo(tickPosition[0], tickPosition[1]);
                tickDot.setBounds(tickBounds);
                tickDot.draw(canvas);
            }
        }
        trackDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(final Canvas canvas) {
        if (doubleOrientation) {
            // Square corners let the fill meet the track centre with a straight edge.
            progressDrawable.setCornerRadius(0);
            // The split is at a progress of 50: with maxProgress 100, width 400 and left 0 (LTR),
            // progress 75 fills 200..300, progress 20 fills 80..200, and exactly 50 gives a
            // zero-width fill at the centre.
            if (progress > 50) {
                if (RtlUtils.isRtl(getContext())) {
                    progressDrawable.setBounds(
                            (int) (trackBounds.right - (progress * 1.f / maxProgress) * trackBounds.width()),
                            trackBounds.top,
                            trackBounds.centerX(),
                            trackBounds.bottom);
                } else {
                    progressDrawable.setBounds(
                            trackBounds.centerX(),
                            trackBounds.top,
                            (int) (trackBounds.left + (progress * 1.f / maxProgress) * trackBounds.width()),
                            trackBounds.bottom);
                }
            } else {
                if (!RtlUtils.isRtl(getContext())) {
                    progressDrawable.setBounds(
                            (int) (trackBounds.left + (progress * 1.f / maxProgress) * trackBounds.width()),
                            trackBounds.top,
                            trackBounds.centerX(),
                            trackBounds.bottom);
                } else {
                    progressDrawable.setBounds(
                            trackBounds.centerX(),
                            trackBounds.top,
                            (int) (trackBounds.right - (progress * 1.f / maxProgress) * trackBounds.width()),
                            trackBounds.bottom);
                }
            }
        } else {
            // In single-direction mode the fill grows from the start edge, which is the right edge
            // in RTL: progress 30 of 100 on a 400px track from 0 fills 0..120, or 280..400 in RTL.
            progressDrawable.setCornerRadius(cornerRadius);
            if (RtlUtils.isRtl(getContext())) {
                progressDrawable.setBounds(
                        (int) (trackBounds.right - (progress * 1.f / maxProgress) * trackBounds.width()),
                        trackBounds.top,
                        trackBounds.right,
                        trackBounds.bottom);
            } else {
                progressDrawable.setBounds(
                        trackBounds.left,
                        trackBounds.top,
                        (int) (trackBounds.left + (progress * 1.f / maxProgress) * trackBounds.width()),
                        trackBounds.bottom);
            }
            // Ticks already covered by the fill are redrawn in the progress color, over the gray
            // ones drawn in drawBackground.
            if (tickPositions != null) {
                tickDot.setColor(progressColor);
                if (RtlUtils.isRtl(getContext())) {
                    for (int[] tickPosition : tickPositions) {
                        // A stored x plus tickOffset is the tick's centre, so this keeps ticks
                        // whose centre is at or right of the fill's left edge.
                        if (tickPosition[0] >= progressDrawable.getBounds().left - tickOffset) {
                            tickBounds.offsetTo(tickPosition[0], tickPosition[1]);
                            tickDot.setBounds(tickBounds);
                            tickDot.draw(canvas);
                        }
                    }
                } else {
                    for (int[] tickPosition : tickPositions) {
                        // This keeps ticks whose centre is at or left of the fill's right edge.
                        if (progressDrawable.getBounds().right - tickOffset >= tickPosition[0]) {
                            tickBounds.offsetTo(tickPosition[0], tickPosition[1]);
                            tickDot.setBounds(tickBounds);
                            tickDot.draw(canvas);
                        }
                    }
                }
            }
        }

        // The fill is drawn last so it covers the track and the inner parts of the recolored
        // ticks.
        progressDrawable.draw(canvas);
    }

    // Tick dots at both track ends and at every step in between
    private void buildTickPositions() {
        // The list is created once and then cleared and refilled on each size change.
        if (tickPositions == null) {
            tickPositions = new ArrayList<>();
        }
        tickPositions.clear();
        tickPositions.add(
                new int[]{trackBounds.left - tickOffset,
                        trackBounds.centerY() - tickOffset});
        // Integer division: width 1000 with maxProgress 100 gives a step of 10 and inner ticks at
        // left+10 .. left+990. Width 1005 still gives a step of 10, so the last gap to the right
        // end is 15. A maxProgress of 0 throws ArithmeticException here.
        final int delta = trackBounds.width() / maxProgress;
        // With maxProgress 1 there are no inner ticks, only the two end dots.
        if (maxProgress > 1) {
            for (int i = 1; i < maxProgress; i++) {
                tickPositions.add(
                        new int[]{trackBounds.left + i * delta - tickOffset,
                                trackBounds.centerY() - tickOffset});
            }
        }
        tickPositions.add(
                new int[]{trackBounds.right - tickOffset,
                        trackBounds.centerY() - tickOffset});
    }

    @Override
    protected void drawOverlay(final Canvas canvas) {
        // The halo fills touchBounds only while dragging, and is drawn before the thumb so it
        // shows as a ring around it.
        if (dragging) {
            focusHalo.setBounds(touchBounds);
            focusHalo.draw(canvas);
        }
        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);
    }
}
