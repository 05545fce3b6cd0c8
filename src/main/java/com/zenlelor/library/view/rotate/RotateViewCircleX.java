/*
 * Draws the knob as a rotated thumb with 17 dots along the 240-degree arc. Dots up to the current
 * progress take the progress colour or gradient, and the rest keep the track colour. onSizeChanged
 * lays out bounds and arcBounds and drops the cached sweep shader, which setPaintShader rebuilds
 * on the next draw. In RTL the track is mirrored horizontally.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import util.DrawableStates;

public class RotateViewCircleX extends RotateViewBase {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds;
    private SweepGradient sweepShader;
    // 圓點筆刷
    private final Paint dotPaint;

    public RotateViewCircleX(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ringWidth is set only by onMeasure, which runs after construction, so onSizeChanged
        // applies the stroke width again.
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        arcBounds = new RectF();
    }

    /**
     * Rotating by ARC_START_ANGLE moves the gradient's start from three o'clock to the start of
     * the arc. The repeated first colour hides the seam.
     */
    private void setPaintShader(Paint paint) {
        if (sweepShader == null) {
            float centerX = arcBounds.centerX();
            float centerY = arcBounds.centerY();
            sweepShader = new SweepGradient(centerX, centerY, gradientColors, null);
            Matrix matrix = new Matrix();
            sweepShader.getLocalMatrix(matrix);
            matrix.setRotate(ARC_START_ANGLE, centerX, centerY);
            sweepShader.setLocalMatrix(matrix);
        }
        if (paint != null)
            paint.setShader(sweepShader);
    }

    @Override
    public void draw(Canvas canvas) {
        // The thumb is drawn first, so the dots and the progress arc land on top of it.
        super.draw(canvas);
        // 繪製指示器
        drawThumb(canvas);
        // 繪製圓點與進度
        drawTrack(canvas);
    }

    private void drawTrack(Canvas canvas) {
        trackPaint.setShader(null);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        // There are 17 dots, 15 degrees apart. Rotating a point at arcBounds.left (180 degrees) by
        // 15i - 30 puts dot 0 at 150 degrees, the arc start, and dot 16 at 390, which is 30
        // degrees, the arc end.
        int count = 17;
        float start = ARC_SWEEP_ANGLE / (count - 1);
        int layerCounter = 0;
        if (isRtl) {
            // The mirror is applied inside its own layer, which restoreToCount undoes at the end.
            layerCounter = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.scale(-1, 1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }
        // 底層dots
        for (int i = 0; i < count; i++) {
            float angle = start * i - 30;
            double rad = Math.toRadians(angle);
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle((float) (arcBounds.left + 2 * Math.sin(rad)), (float) (cy + 2 * Math.cos(rad)), (float) (ringWidth / 2.0), dotPaint);
            canvas.restore();
        }
        // 讓漸變層只顯示原圖與目標圖形重疊的部分
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // 目標圖形
        for (int i = 0; i < count; i++) {
            // These are the same dot positions, drawn into the layer in trackColor. They are the
            // only pixels the SRC_IN arc below can keep.
            float angle = start * i - 30;
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(arcBounds.left, cy, (float) (ringWidth / 2.0), trackPaint);
            canvas.restore();
        }

        // With SRC_IN, the progress stroke survives only where the layer already has dots, so
        // covered dots change colour and the gaps between them stay empty.
        trackPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Progress 500 gives 240 × 500 / 1000 = 120 degrees.
        float targetSweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        if (isEnabled()) {
            if (gradientColors != null) {
                setPaintShader(trackPaint);
            } else {
                trackPaint.setShader(null);
                trackPaint.setColor(progressColor);
            }
        } else {
            trackPaint.setShader(null);
            trackPaint.setColor(disabledColor);
        }
        trackPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, ARC_START_ANGLE, targetSweepAngle, false, trackPaint);
        // The paint is reused for the FILL dots on the next frame, so the transfer mode is cleared
        // before the layer is composited.
        trackPaint.setXfermode(null);
        canvas.restoreToCount(layer);
        if (isRtl && layerCounter >= 1) {
            canvas.restoreToCount(layerCounter);
        }
    }

    private void drawThumb(Canvas canvas) {
        float sweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Progress 0 turns the thumb to -120 degrees, 500 leaves it upright and 1000 gives +120,
        // matching the arc's two ends.
        float targetAngle = sweepAngle - 120;
        if (isRtl) {
            targetAngle = -targetAngle;
        }
        canvas.save();
        canvas.rotate(targetAngle, cx, cy);
        if (thumbDrawable != null) {
            thumbDrawable.setState((isEnabled()) ? DrawableStates.STATE_ENABLED :
                    DrawableStates.STATE_DISABLED);
            thumbDrawable.setBounds(bounds);
            thumbDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        trackPaint.setStrokeWidth(ringWidth);
        // With width 200, no padding, ringWidth 11 and ringGap 5, the square is 200 - 32 = 168 px
        // at offset 16. Growing it by 11 / 2 + 5 = 10.5 puts the arc's centre line at 5.5, so the
        // 11 px stroke reaches exactly to the padding edge with a 5 px gap inside.
        int contentWidth = w - getPaddingLeft() - getPaddingRight() - (ringWidth + ringGap) * 2;
        bounds.set(0, 0, contentWidth, contentWidth);
        bounds.offsetTo(getPaddingLeft() + ringWidth + ringGap, getPaddingTop() + ringWidth + ringGap);
        arcBounds.set(bounds);
        float addon = (ringWidth / 2.0f + ringGap);
        arcBounds.inset(-addon, -addon);
        sweepShader = null;
    }
}
