/*
 * Draws a vertical boost meter: a column of segments filled from the bottom in proportion to
 * progress out of maxProgress, with tick marks, labels from 0 to Max, and a handle at the progress
 * line that the user drags up or down. onMeasure derives every size from the content height and
 * the unitSize, inset, offset and scaleFactor attributes. onDraw then lays the parts out in an
 * order where later steps read rectangles that earlier steps set. A drag starts only on the
 * handle, and vertical moves become progress steps through updateProgress, the same method
 * setProgress and the animator reach.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import util.DimenUtils;
import util.DrawableStates;
import util.LayoutUtils;

import app.res.AttrIds2;

import app.theme.Theme;
import app.theme.ThemeManager;

public class SeekBarBoosterView2 extends View {
    /**
     * Drawn from top to bottom, the first at the top of the segment area and the last at its
     * bottom, so "Max " marks full progress.
     */
    private static final String[] labels = {"Max ", "75 ", "50 ", "25 ", "0 "};
    /**
     * Multiplies unitSize to give frameWidth, the handle width; defaults to 3.4.
     */
    private float scaleFactor;
    private Drawable topDrawable, lightDrawable, indicatorDrawable, stateDrawable;
    public int maxProgress = 100;
    public boolean dragging;
    private Rect topRect, lightRect, indicatorRect, stateRect;
    private RectF trackRect, segmentRect, fillRect;
    private ObjectAnimator progressAnimator;
    private PointF lastTouch;
    public int progress;
    private int rangeMin, rangeMax;
    private Paint fillPaint, labelPaint, valuePaint;
    private float labelWidth, barWidth, viewHeight, boostWidth;
    private int inset;
    private float padding;
    /**
     * Height of the span shared by the segments, ticks, labels and progress line, set in
     * onMeasure; drag distance is measured against it.
     */
    private float segmentArea;
    private float segmentGap;
    private float indicatorHeight;
    private float trackWidth, trackHeight, innerWidth, thumbWidth, segmentHeight;
    /**
     * unitSize is the width of one segment; tick lengths and the track widths are derived from it.
     */
    private int unitSize, tickWidth, tickHalfWidth, segmentCount, offset;
    private float lightHeight, frameWidth;
    private int[] gradientColors;

    public interface OnBoosterChangeListener {
    }

    // dragging upwards raises the value, scaled by the segment area height
    private boolean dragBy(float dx, float dy) {
        // Example: with maxProgress 100 and segmentArea 400 px, dy = -10 gives -2.5, truncated to
        // -2, so progress rises by 2. A move under 4 px gives 0 steps and returns false, so
        // lastTouch stays put and travel accumulates. dx plays no part.
        int steps = -((int) ((dy * maxProgress) / segmentArea));
        if (steps == 0) {
            return false;
        }
        updateProgress(this.progress + steps, true);
        return true;
    }

    private void drawIndicator(Canvas canvas) {
        if (indicatorDrawable != null) {
            // Fraction measured from the top: full progress puts the line at the top of the
            // segment area, zero at its bottom.
            float fraction = 1.0f - (((float) progress) / maxProgress);
            float top = trackRect.top + padding;
            // Subtracting half the indicator height centers the indicator on the progress line.
            float y = (top + (fraction * segmentArea)) - (indicatorHeight / 2.0f);
            indicatorRect.set(0, 0, (int) boostWidth, (int) indicatorHeight);
            indicatorRect.offsetTo((int) (getPaddingLeft() + labelWidth), (int) y);
            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
    }

    private void drawTopDrawable(Canvas canvas) {
        if (topDrawable != null) {
            // topRect set here is read by drawFill and drawLight, which run after this in onDraw.
            topRect.set(0, 0, (int) barWidth, (int) viewHeight);
            topRect.offsetTo((int) (labelWidth + getPaddingLeft() + offset), getPaddingTop());
            topDrawable.setBounds(topRect);
            topDrawable.draw(canvas);
        }
    }

    private void drawLight(Canvas canvas) {
        if (lightDrawable != null) {
            lightRect.set(0, 0, (int) trackWidth, (int) trackHeight);
            lightRect.offsetTo(topRect.left + inset, topRect.top + inset);
            lightDrawable.setBounds(lightRect);
            lightDrawable.draw(canvas);
        }
    }

    private void drawFill(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setColor(0xFF262623);
        fillRect.set(0.0f, 0.0f, (int) trackWidth, (int) trackHeight);
        // fillRect sits inset inside topRect, and drawTrack positions the track from it.
        fillRect.offsetTo(topRect.left + inset, topRect.top + inset);
        float radius = trackWidth / 10.0f;
        canvas.drawRoundRect(fillRect, radius, radius, this.fillPaint);
    }

    private void drawValueText(Canvas canvas) {
        if (dragging) {
            try {
                String text = formatBoost(progress, maxProgress);
                if (text != null) {
                    float textSize = this.valuePaint.getTextSize();
                    float centerX = this.stateRect.right - (this.stateRect.width() / 2.0f);
                    float minCenterY = getPaddingTop() + (textSize / 2.0f);
                    // Puts the text 24 px above the handle, but never nearer the top than half the
                    // text size plus 8 px below the top padding, so it stays visible near full
                    // progress.
                    float centerY = Math.max(minCenterY + 8.0f, (stateRect.top - 24) - (textSize / 2.0f));
                    canvas.drawText(text, centerX, DimenUtils.getTextBaseline(valuePaint, centerY), valuePaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawSegments(Canvas canvas) {
        fillPaint.setColor(0xFF262626);
        fillPaint.setShader(null);
        drawSegmentRange(canvas, 0, segmentCount, 1.0f);
        // The first pass painted every segment dark as the empty background; the gradient pass
        // then paints the filled ones over it.
        setPaintShader(fillPaint);
        float fraction = Math.max(0.0f, Math.min(1.0f, ((float) progress) / maxProgress));
        // Example: 10 segments and progress 45 of 100 give fraction 0.45 and fullCount 4, so
        // bottom segments 0..3 are full and partial 0.5 half-fills segment 4.
        int fullCount = (int) (segmentCount * fraction);
        drawSegmentRange(canvas, 0, fullCount - 1, 1.0f);
        // the last segment is drawn partly filled
        float partial = (fraction * segmentCount) - fullCount;
        if (partial > 0.0f) {
            drawSegmentRange(canvas, fullCount, fullCount, partial);
        }
    }

    private void setPaintShader(Paint paint) {
        if (paint != null) {
            // One vertical gradient from the bottom of the segment area to its top, so a color
            // belongs to a height rather than to a segment; null positions spread the theme colors
            // evenly.
            paint.setShader(new LinearGradient(trackRect.left + padding, trackRect.bottom - padding, trackRect.left + padding, trackRect.top + padding, this.gradientColors, null, Shader.TileMode.CLAMP));
        }
    }

    private void drawTrack(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setColor(Color.BLACK);
        // The track starts two and a half tick widths plus padding right of fillRect, leaving room
        // for the left ticks; trackRect set here anchors the segments, ticks, indicator, handle
        // and labels.
        float left = fillRect.left + (tickWidth * 2.5f) + padding;
        trackRect.set(0.0f, 0.0f, thumbWidth, innerWidth);
        trackRect.offsetTo(left, fillRect.top + (lightHeight / 2.0f));
        float radius = trackRect.width() / 6.0f;
        canvas.drawRoundRect(trackRect, radius, radius, fillPaint);
    }

    private void drawSegment(Canvas canvas, int segmentIndex, float fraction) {
        // Indices here count from the top. A fraction fills upward from the segment's lower edge;
        // the bottom segment (index segmentCount-1) ends at segmentArea.
        float segmentBottom = (segmentArea - ((segmentCount - segmentIndex) - 1) * (segmentHeight + segmentGap));
        this.segmentRect.set(0.0f, segmentBottom - (segmentHeight * fraction), unitSize, segmentBottom);
        // Coordinates so far are relative to the segment area; the offset moves them into the
        // track, inside its padding.
        segmentRect.offset(trackRect.left + padding, trackRect.top + padding);
        canvas.drawRect(segmentRect, fillPaint);
    }

    private void drawTicks(Canvas canvas) {
        try {
            fillPaint.setShader(null);
            fillPaint.setColor(0xFF8D9193);
            // 23 ticks in 22 equal steps, so the first and last line up with the top and bottom of
            // the segment area.
            float spacing = segmentArea / 22.0f;
            float firstY = trackRect.top + padding;
            float leftLongStart = (trackRect.left - padding) - tickWidth;
            float leftShortStart = (trackRect.left - padding) - tickHalfWidth;
            float rightLongEnd = padding + trackRect.right + tickWidth;
            float rightShortEnd = trackRect.right + padding + tickHalfWidth;
            // every second tick is drawn half as long
            for (int i = 0; i < 23; i++) {
                float y = firstY + (i * spacing);
                // Two line segments per tick, one ending padding-left of the track and one
                // starting padding-right of it; even indices use the full tickWidth.
                float[] points = new float[]{leftLongStart, y, trackRect.left - padding, y, trackRect.right + padding, y, rightLongEnd, y};
                if (i % 2 != 0) {
                    points[0] = leftShortStart;
                    points[6] = rightShortEnd;
                }
                canvas.drawLines(points, fillPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawSegmentRange(Canvas canvas, int start, int end, float fraction) {
        // start and end count from the bottom, are inclusive, and are mapped here to top-based
        // indices. When end is below start, as with end = -1 at zero progress, nothing is drawn;
        // indices past the top are skipped.
        for (int drawIndex = segmentCount - 1 - start; drawIndex >= segmentCount - 1 - end; drawIndex--) {
            if (drawIndex >= 0) {
                drawSegment(canvas, drawIndex, fraction);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        // Five labels over four intervals, so "Max " sits at the top of the segment area, "0 " at
        // its bottom and the rest at quarter steps.
        float spacing = segmentArea / (labels.length - 1);
        for (int labelIndex = 0; labelIndex < labels.length; labelIndex++) {
            String label = labels[labelIndex];
            float textWidth = labelPaint.measureText(label);
            // Subtracting the measured width right-aligns each label against the meter; the
            // trailing space in each label keeps a gap before it.
            canvas.drawText(label, getPaddingLeft() + labelWidth - textWidth, DimenUtils.getTextBaseline(labelPaint, (trackRect.top + padding) + (labelIndex * spacing)), labelPaint);
        }
    }

    private void drawStateDrawable(Canvas canvas) {
        if (stateDrawable != null) {
            float fraction = 1.0f - (((float) progress) / maxProgress);
            float top = trackRect.top + padding;
            // Centers the handle vertically on the progress line, as drawIndicator does for the
            // indicator.
            float stateTop = ((top + (fraction * segmentArea)) - (lightHeight / 2.0f));
            stateRect.set(0, 0, (int) frameWidth, (int) lightHeight);
            // Centers the wider handle frame horizontally on the track.
            stateRect.offsetTo((int) (trackRect.left - ((frameWidth - trackRect.width()) / 2.0f)), (int) stateTop);
            stateDrawable.setBounds(stateRect);
            stateDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            stateDrawable.draw(canvas);
        }
    }

    private String formatBoost(int current, int max) {
        if (rangeMin == 0 && rangeMax == 0) {
            return null;
        }
        if (rangeMin >= rangeMax) {
            return null;
        }
        // Truncates rather than rounds: with range 0..100, current 1 of max 3 gives 33.3, shown as
        // "+33%".
        int boost = (int) (((float) current) / max * (rangeMax - rangeMin) + rangeMin);
        // right-to-left layouts get the signs mirrored
        if (LayoutUtils.isLayoutRtl(this)) {
            return "%" + boost + "+";
        }
        return "+" + boost + "%";
    }

    private boolean isTouchOnStateRect(MotionEvent motionEvent) {
        // stateRect holds the handle where it was last drawn, with inclusive edges.
        return motionEvent.getX() >= stateRect.left && motionEvent.getX() <= stateRect.right && motionEvent.getY() >= stateRect.top && motionEvent.getY() <= stateRect.bottom;
    }

    private void setRange(int min, int max) {
        rangeMin = min;
        rangeMax = max;
    }

    /**
     * Clamps to 0..maxProgress; an unchanged value causes no redraw.
     */
    public void updateProgress(int targetProgress, boolean fromUser) {
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > maxProgress) {
            targetProgress = maxProgress;
        }
        if (progress != targetProgress) {
            progress = targetProgress;
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public SeekBarBoosterView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SeekBarBoosterView2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Each attribute is optional: every getter falls back to the field's current value or the
        // given default when the attribute is absent.
        TypedArray obtainAttributes = context.getResources().obtainAttributes(attributeSet, AttrIds2.boosterView);
        if (obtainAttributes != null) {
            maxProgress = obtainAttributes.getInt(AttrIds2.boosterMaxProgress, maxProgress);
            progress = obtainAttributes.getInt(AttrIds2.boosterProgress, progress);
            topDrawable = obtainAttributes.getDrawable(AttrIds2.boosterTopDrawable);
            lightDrawable = obtainAttributes.getDrawable(AttrIds2.boosterLightDrawable);
            indicatorDrawable = obtainAttributes.getDrawable(AttrIds2.boosterIndicatorDrawable);
            stateDrawable = obtainAttributes.getDrawable(AttrIds2.boosterStateDrawable);
            unitSize = obtainAttributes.getDimensionPixelOffset(AttrIds2.boosterUnitSize, unitSize);
            scaleFactor = obtainAttributes.getFloat(AttrIds2.boosterScaleFactor, 3.4f);
            inset = obtainAttributes.getDimensionPixelOffset(AttrIds2.boosterInset, inset);
            offset = obtainAttributes.getDimensionPixelOffset(AttrIds2.boosterOffset, offset);
            obtainAttributes.recycle();
        }
        Theme colorTheme = ThemeManager.getInstance().getColorTheme();
        // The theme's gradient drawable becomes the handle in place of any state drawable from the
        // attributes, and the theme's colors feed the segment gradient.
        stateDrawable = colorTheme.getGradientDrawable(context);
        gradientColors = colorTheme.getGradientColors();
        topRect = new Rect();
        lightRect = new Rect();
        indicatorRect = new Rect();
        stateRect = new Rect();
        trackRect = new RectF();
        segmentRect = new RectF();
        fillRect = new RectF();
        lastTouch = new PointF();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(DimenUtils.spToPx(context, 12.0f));
        labelPaint.setColor(Color.WHITE);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(DimenUtils.spToPx(context, 16.0f));
        valuePaint.setColor(Color.WHITE);
        // Boost text maps progress onto 0..100 percent.
        setRange(0, 100);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawTopDrawable sets topRect for drawFill and drawLight, drawFill sets fillRect for
        // drawTrack, drawTrack sets trackRect for the later steps, and drawStateDrawable sets
        // stateRect for drawValueText and the touch test, so this order cannot be changed freely.
        drawTopDrawable(canvas);
        drawFill(canvas);
        drawTrack(canvas);
        drawSegments(canvas);
        drawTicks(canvas);
        drawIndicator(canvas);
        drawLight(canvas);
        drawStateDrawable(canvas);
        drawLabels(canvas);
        drawValueText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content height without vertical padding; every vertical size below comes from it.
        int measuredHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        if (labelPaint != null) {
            String longestLabel = "";
            for (String label : labels) {
                if (label.length() > longestLabel.length()) {
                    longestLabel = label;
                }
            }
            // labelWidth is the width of the label with the most characters.
            labelWidth = labelPaint.measureText(longestLabel);
        }
        frameWidth = unitSize * scaleFactor;
        if (stateDrawable != null) {
            // The handle keeps its drawable's aspect ratio at frameWidth wide; lightHeight is its
            // height.
            lightHeight = (int) ((((float) stateDrawable.getIntrinsicHeight()) / stateDrawable.getIntrinsicWidth()) * frameWidth);
        }
        segmentHeight = DimenUtils.dpToPx(getContext(), 4.0f);
        padding = DimenUtils.dpToPx(getContext(), 4.0f);
        segmentGap = DimenUtils.dpToPx(getContext(), 2.0f);
        tickWidth = unitSize;
        tickHalfWidth = unitSize / 2;
        // The handle height and the inset on both sides come off the content height before the
        // segment area is sized.
        float height = (measuredHeight - lightHeight) - (inset * 2);
        segmentArea = (height - (padding * 2.0f));
        // Fits n segments with a gap between each pair: n*h + (n-1)*g <= segmentArea. Example:
        // area 103, h 4, g 2 gives 105 / 6 = 17 segments using 100 px.
        segmentCount = (int) ((segmentArea + segmentGap) / (segmentHeight + segmentGap));
        // spread the leftover space over the gaps so the segments fill the area
        float leftover = segmentArea - ((segmentCount * (segmentHeight + segmentGap)) - segmentGap);
        if (leftover > 0.0f) {
            // In that example 3 px remain, so each gap grows by 3/17 px.
            segmentGap += leftover / segmentCount;
        }
        thumbWidth = unitSize + (padding * 2.0f);
        innerWidth = segmentArea + (padding * 2.0f);
        // Four paddings plus six unitSize widths.
        trackWidth = (((padding * 4.0f) + (this.unitSize * 5)) + unitSize);
        trackHeight = measuredHeight - (inset * 2);
        barWidth = trackWidth + (inset * 2);
        viewHeight = measuredHeight;
        boostWidth = ((offset * 2) + barWidth);
        // boostWidth/36.
        indicatorHeight = ((boostWidth * 10.0f) / 360.0f);
        // The width comes from the content rather than the spec; the height stays as first
        // measured.
        setMeasuredDimension((int) (labelWidth + barWidth + (offset * 2) + getPaddingLeft() + getPaddingRight()), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false while disabled lets the press pass to other handlers.
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a press on the handle starts a drag; any other press is consumed without
            // holding off the parent.
            dragging = isTouchOnStateRect(motionEvent);
            if (!dragging) {
                return true;
            }
            lastTouch.set(motionEvent.getX(), motionEvent.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            invalidate();
            // Lets the parent intercept touches again once the gesture ends.
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        } else if (action != MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            if (!dragging) {
                return true;
            }
            if (dragBy(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y)) {
                lastTouch.set(motionEvent.getX(), motionEvent.getY());
            }
        }
        // While a drag is active the parent may not intercept, so a scrolling container cannot
        // take over the vertical move.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setLightDrawable(Drawable drawable) {
        this.lightDrawable = drawable;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnBoosterChangeListener onBoosterChangeListener) {
    }

    @Keep
    public void setProgress(int targetProgress) {
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > maxProgress) {
            targetProgress = maxProgress;
        }
        if (progress != targetProgress) {
            updateProgress(targetProgress, false);
        }
    }

    public void setProgressAnimation(int targetProgress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > maxProgress) {
            targetProgress = maxProgress;
        }
        // Starts even when the target equals the current progress, and runs for 400 ms.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", progress, targetProgress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    /**
     * Cancelling first keeps a running animation from overwriting the value set here.
     */
    public void setProgressWithoutAnimation(int targetProgress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(targetProgress);
    }
}
