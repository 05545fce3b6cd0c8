package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

/**
 * Vertical boost bar. Progress runs 0..maxProgress (100 unless the layout sets boosterMaxProgress)
 * and is shown as a stack of segments filled from the bottom, labelled as a 0..100 percentage.
 */
public class SeekBarBoosterView2 extends View {
    /**
     * Drawn top to bottom, so "Max " sits at the top of the segment area and "0 " at the bottom.
     * The trailing space keeps a gap before the bar.
     */
    private static final String[] labels = {"Max ", "75 ", "50 ", "25 ", "0 "};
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
    private float segmentArea;
    private float segmentGap;
    private float cornerRadius;
    private float trackWidth, trackHeight, innerWidth, thumbWidth, segmentHeight;
    private int unitSize, tickWidth, tickHalfWidth, segmentCount, offset;
    private float lightHeight, frameWidth;
    private int[] gradientColors;

    public interface OnBoosterChangeListener {
    }

    // dragging upwards raises the value, scaled by the segment area height
    private boolean dragBy(float f, float f2) {
        // The cast truncates toward zero. Example: with segmentArea 400px and maxProgress 100, a
        // 10px upward move gives -(int)(-2.5) = 2 steps. Moves under 4px give 0 and are left to
        // accumulate.
        int i = -((int) ((f2 * ((float) maxProgress)) / segmentArea));
        if (i == 0) {
            return false;
        }
        updateProgress(this.progress + i, true);
        return true;
    }

    private void drawIndicator(Canvas canvas) {
        if (indicatorDrawable != null) {
            // This is the fraction of the way down from the top of the segment area, so full
            // progress puts the indicator at the top.
            float f = 1.0f - (((float) progress) / ((float) maxProgress));
            float f2 = trackRect.top + padding;
            float f3 = segmentArea;
            float f4 = cornerRadius;
            // cornerRadius doubles as the indicator height, so subtracting half of it centers the
            // indicator on the progress line.
            float f5 = (f2 + (f * f3)) - (f4 / 2.0f);
            indicatorRect.set(0, 0, (int) boostWidth, (int) f4);
            indicatorRect.offsetTo((int) (((float) getPaddingLeft()) + labelWidth), (int) f5);
            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }
    }

    private void drawTopDrawable(Canvas canvas) {
        if (topDrawable != null) {
            topRect.set(0, 0, (int) barWidth, (int) viewHeight);
            topRect.offsetTo((int) (labelWidth + ((float) getPaddingLeft()) + (offset * 1)), getPaddingTop());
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
        fillRect.offsetTo(topRect.left + inset, topRect.top + inset);
        float f = trackWidth / 10.0f;
        canvas.drawRoundRect(fillRect, f, f, this.fillPaint);
    }

    private void drawValueText(Canvas canvas) {
        if (dragging) {
            try {
                String formatBoost = formatBoost(progress, maxProgress);
                if (formatBoost != null) {
                    float textSize = this.valuePaint.getTextSize();
                    // Horizontal center of the state drawable.
                    float width = ((float) this.stateRect.right) - (((float) this.stateRect.width()) / 2.0f);
                    float paddingTop = ((float) getPaddingTop()) + (textSize / 2.0f);
                    // The text sits 24px above the state drawable, but never closer than 8px to
                    // the top padding.
                    float max = Math.max(paddingTop + 8.0f, ((float) (stateRect.top - 24)) - (textSize / 2.0f));
                    canvas.drawText(formatBoost, width, DimenUtils.getTextBaseline(valuePaint, max), valuePaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void drawSegments(Canvas canvas) {
        fillPaint.setColor(0xFF262626);
        fillPaint.setShader(null);
        // All segments first get the empty color; the filled ones are then painted over with the
        // gradient.
        drawSegmentRange(canvas, 0, segmentCount, 1.0f);
        setPaintShader(fillPaint);
        float max = Math.max(0.0f, Math.min(1.0f, ((float) progress) / maxProgress));
        // Example: 20 segments at progress 37 of 100 give 7.4, so segments 0..6 are full and
        // segment 7 is drawn 0.4 high.
        int i = (int) (((float) segmentCount) * max);
        int i2 = i - 1;
        drawSegmentRange(canvas, 0, i2, 1.0f);
        // the last segment is drawn partly filled
        float f = (max * ((float) segmentCount)) - ((float) i);
        if (f > 0.0f) {
            drawSegmentRange(canvas, i, i, f);
        }
    }

    private void setPaintShader(Paint paint) {
        if (paint != null) {
            // The gradient spans the whole segment area from bottom to top, so each color stays
            // tied to a height rather than to the filled length.
            paint.setShader(new LinearGradient(trackRect.left + padding, trackRect.bottom - padding, trackRect.left + padding, trackRect.top + padding, this.gradientColors, null, Shader.TileMode.CLAMP));
        }
    }

    private void drawTrack(Canvas canvas) {
        fillPaint.setShader(null);
        fillPaint.setColor(0xFF000000);
        float f = fillRect.left + (tickWidth * 2.5f) + padding;
        trackRect.set(0.0f, 0.0f, thumbWidth, innerWidth);
        trackRect.offsetTo(f, fillRect.top + (lightHeight / 2.0f));
        float width = trackRect.width() / 6.0f;
        canvas.drawRoundRect(trackRect, width, width, fillPaint);
    }

    private void drawSegment(Canvas canvas, int segmentIndex, float f) {
        // Indices here count from the top. segmentTop is the segment's lower edge, and a fraction
        // f fills upward from it; the bottom segment (index segmentCount-1) ends at segmentArea.
        float segmentTop = (segmentArea - ((segmentCount - segmentIndex) - 1) * (segmentHeight + segmentGap));
        this.segmentRect.set(0.0f, segmentTop - (segmentHeight * f), unitSize, segmentTop);
        segmentRect.offset(trackRect.left + padding, trackRect.top + padding);
        canvas.drawRect(segmentRect, fillPaint);
    }

    private void drawTicks(Canvas canvas) {
        try {
            fillPaint.setShader(null);
            fillPaint.setColor(0xFF8D9193);
            float f = this.padding;
            // Twenty-two intervals give 23 ticks from the top to the bottom of the segment area.
            float f2 = segmentArea / 22.0f;
            float f3 = trackRect.top + f;
            float f4 = (trackRect.left - f) - tickWidth;
            float f5 = (trackRect.left - f) - tickHalfWidth;
            float f6 = f + trackRect.right + tickWidth;
            float f7 = trackRect.right + f + tickHalfWidth;
            // every second tick is drawn half as long
            for (int i = 0; i < 23; i++) {
                float f8 = f3 + (i * f2);
                float[] fArr = new float[]{f4, f8, trackRect.left - f, f8, trackRect.right + f, f8, f6, f8};
                if (i % 2 != 0) {
                    fArr[0] = f5;
                    fArr[6] = f7;
                }
                canvas.drawLines(fArr, fillPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawSegmentRange(Canvas canvas, int i, int i2, float f) {
        // i and i2 count from the bottom, are inclusive, and are mapped here to top-based indices.
        // When i2 is below i, as with i2 = -1 at zero progress, nothing is drawn; indices past the
        // top are skipped.
        for (int drawIndex = segmentCount - 1 - i; drawIndex >= segmentCount - 1 - i2; drawIndex--) {
            if (drawIndex >= 0) {
                drawSegment(canvas, drawIndex, f);
            }
        }
    }

    private void drawLabels(Canvas canvas) {
        // Four intervals for five labels, spanning the same height as the segments.
        float length = segmentArea / ((float) (labels.length - 1));
        for (int labelIndex = 0; labelIndex < labels.length; labelIndex++) {
            String str = labels[labelIndex];
            float measureText = labelPaint.measureText(str);
            canvas.drawText(str, ((float) getPaddingLeft()) + labelWidth - measureText, DimenUtils.getTextBaseline(labelPaint, (trackRect.top + padding) + (labelIndex * length)), labelPaint);
        }
    }

    private void drawStateDrawable(Canvas canvas) {
        if (stateDrawable != null) {
            float f = 1.0f - (((float) progress) / ((float) maxProgress));
            float top = trackRect.top + padding;
            float f2 = segmentArea;
            // Same vertical mapping as the indicator, centered on the progress line using the
            // drawable's height.
            float centerY = ((top + (f * f2)) - (lightHeight / 2.0f));
            stateRect.set(0, 0, (int) frameWidth, (int) lightHeight);
            // Centered horizontally over the track.
            stateRect.offsetTo((int) (trackRect.left - ((frameWidth - trackRect.width()) / 2.0f)), (int) centerY);
            stateDrawable.setBounds(stateRect);
            stateDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            stateDrawable.draw(canvas);
        }
    }

    private String formatBoost(int i, int i2) {
        if (rangeMin == 0 && rangeMax == 0) {
            return null;
        }
        if (rangeMin >= rangeMax) {
            return null;
        }
        // The cast truncates rather than rounds: progress 50 of 100 on 0..100 gives "+50%", and 0
        // gives "+0%".
        int i3 = (int) (((float) i) / ((float) i2) * (rangeMax - rangeMin) + rangeMin);
        // right-to-left layouts get the signs mirrored
        if (LayoutUtils.isLayoutRtl(this)) {
            StringBuilder sb = new StringBuilder();
            sb.append("%");
            sb.append(i3);
            sb.append("+");
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("+");
        sb2.append(i3);
        sb2.append("%");
        return sb2.toString();
    }

    private boolean isTouchOnStateRect(MotionEvent motionEvent) {
        // Edges count as inside. Only a press on the state drawable starts a drag.
        return motionEvent.getX() >= ((float) stateRect.left) && motionEvent.getX() <= ((float) stateRect.right) && motionEvent.getY() >= ((float) stateRect.top) && motionEvent.getY() <= ((float) stateRect.bottom);
    }

    private void setRange(int min, int max) {
        rangeMin = min;
        rangeMax = max;
    }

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
        // The theme's drawable replaces any boosterStateDrawable from the layout.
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
        labelPaint.setColor(-1);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(DimenUtils.spToPx(context, 16.0f));
        valuePaint.setColor(-1);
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
        // Order matters. drawTopDrawable sets topRect, used by drawFill and drawLight; drawFill
        // sets fillRect, used by drawTrack; drawTrack sets trackRect, read by everything after it;
        // drawStateDrawable sets stateRect, used by drawValueText. Later calls also paint over
        // earlier ones.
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
        int measuredHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        if (labelPaint != null) {
            String longestLabel = "";
            for (String label : labels) {
                // Longest by character count, not by measured width.
                if (label.length() > longestLabel.length()) {
                    longestLabel = label;
                }
            }
            labelWidth = labelPaint.measureText(longestLabel);
        }
        frameWidth = ((float) unitSize) * scaleFactor;
        if (stateDrawable != null) {
            // Keeps the state drawable's aspect ratio at frameWidth = unitSize * scaleFactor.
            lightHeight = (int) ((((float) stateDrawable.getIntrinsicHeight()) / ((float) stateDrawable.getIntrinsicWidth())) * frameWidth);
        }
        segmentHeight = DimenUtils.dpToPx(getContext(), 4.0f);
        padding = DimenUtils.dpToPx(getContext(), 4.0f);
        segmentGap = DimenUtils.dpToPx(getContext(), 2.0f);
        tickWidth = unitSize;
        tickHalfWidth = unitSize / 2;
        float height = (measuredHeight - lightHeight) - (inset * 2);
        float f = padding;
        segmentArea = (height - (f * 2.0f));
        // Example: segmentArea 400, segmentHeight 8 and segmentGap 4 give (400+4)/12 = 33 segments
        // using 33*12-4 = 392px; the 8px left over widen each gap by 8/33.
        segmentCount = (int) ((segmentArea + segmentGap) / (segmentHeight + segmentGap));
        float f2 = segmentArea;
        float f3 = segmentGap;
        // spread the leftover space over the gaps so the segments fill the area
        float f4 = f2 - ((segmentCount * (segmentHeight + f3)) - f3);
        if (f4 > 0.0f) {
            segmentGap += f4 / ((float) segmentCount);
        }
        // trackRect is thumbWidth wide and innerWidth tall: one segment plus padding on each side,
        // and the segment area plus padding above and below.
        thumbWidth = unitSize + (f * 2.0f);
        innerWidth = segmentArea + (f * 2.0f);
        // Four paddings plus six units. drawTrack places the track 2.5 units plus one padding in
        // from the left, which leaves the same margin on the right.
        trackWidth = (((f * 4.0f) + (this.unitSize * 5)) + unitSize);
        trackHeight = measuredHeight - (inset * 2);
        barWidth = trackWidth + (inset * 2);
        viewHeight = measuredHeight;
        boostWidth = (((float) (offset * 2)) + barWidth);
        // boostWidth/36; this is also used as the indicator height.
        cornerRadius = ((boostWidth * 10.0f) / 360.0f);
        // Width comes from the content; the measured height is kept as given.
        setMeasuredDimension((int) (labelWidth + barWidth + ((float) (offset * 2)) + ((float) getPaddingLeft()) + ((float) getPaddingRight())), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled bar returns false, so the gesture goes to the parent and nothing changes.
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        // Action codes: 0 is down, 1 up, 3 cancel and 2 move.
        if (action == 0) {
            dragging = isTouchOnStateRect(motionEvent);
            if (!dragging) {
                // A press off the thumb still claims the gesture, but later moves do nothing
                // because dragging stays false.
                return true;
            }
            lastTouch.set(motionEvent.getX(), motionEvent.getY());
        } else if (action == 1 || action == 3) {
            dragging = false;
            invalidate();
            getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        } else if (action != 2) {
            return true;
        } else {
            if (!dragging) {
                return true;
            }
            if (dragBy(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y)) {
                lastTouch.set(motionEvent.getX(), motionEvent.getY());
            }
        }
        // Reached only for a press on the thumb or a move during a drag. It stops a scrolling
        // parent from taking over, and up or cancel releases it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setLightDrawable(Drawable drawable) {
        this.lightDrawable = drawable;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnBoosterChangeListener onBoosterChangeListener) {
    }

    /**
     * ObjectAnimator finds this setter by the property name "progress" through reflection, so it
     * must keep its name and signature.
     */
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
        // A running animator is cancelled first so the old and new animations do not both drive
        // progress.
        ObjectAnimator objectAnimator = progressAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
            progressAnimator = null;
        }
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > maxProgress) {
            targetProgress = maxProgress;
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", progress, targetProgress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    public void setProgressWithoutAnimation(int progressWithoutAnimation) {
        // Cancelled so a running animation does not overwrite the value on its next frame.
        ObjectAnimator objectAnimator = progressAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progressWithoutAnimation);
    }
}
