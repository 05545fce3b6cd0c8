/*
 * Draws a rotated thumb, then the whole 240-degree track stroked in trackColor with round caps,
 * then the progress stroke over it. When enabled, the progress uses the gradient or progressColor
 * plus a solid blur halo; when disabled, it is drawn flat in disabledColor. The blur filter and
 * the sweep shader are cached and dropped in onSizeChanged, because both depend on size.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import util.DrawableStates;

public class RotateViewLine extends RotateViewBase {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SweepGradient sweepShader;// 掃描漸層
    private final RectF arcBounds;
    private BlurMaskFilter blurFilter;

    public RotateViewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ringWidth is still unset here; onSizeChanged applies the stroke width once measuring has
        // run.
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
    }

    /**
     * SOLID keeps the stroke opaque and adds a soft glow outside it, with a radius of half the
     * ring width.
     */
    private void setMaskFilter(Paint paint) {
        if (blurFilter == null) {
            blurFilter = new BlurMaskFilter(ringWidth / 2.0f, BlurMaskFilter.Blur.SOLID);
        }
        if (paint != null)
            paint.setMaskFilter(blurFilter);
    }

    private void setPaintShader(Paint paint) {
        if (sweepShader == null) {
            float centerX = arcBounds.centerX();
            float centerY = arcBounds.centerY();
            sweepShader = new SweepGradient(centerX, centerY, gradientColors, null);
            Matrix matrix = new Matrix();
            sweepShader.getLocalMatrix(matrix);
            // Starts the gradient at six o'clock, inside the bottom gap.
            matrix.setRotate(90, centerX, centerY);
            sweepShader.setLocalMatrix(matrix);
        }
        if (paint != null)
            paint.setShader(sweepShader);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 繪製指示器
        drawThumb(canvas);
        // 繪製軌道與進度
        drawTrack(canvas);
    }

    private void drawTrack(Canvas canvas) {
        trackPaint.setShader(null);
        // Clears the previous frame's shader and blur, so the background track is plain.
        trackPaint.setMaskFilter(null);
        trackPaint.setColor(trackColor);
        canvas.drawArc(arcBounds, ARC_START_ANGLE, ARC_SWEEP_ANGLE, false, trackPaint);
        if (isEnabled()) {
            if (gradientColors != null) {
                setPaintShader(trackPaint);
            } else {
                trackPaint.setShader(null);
                trackPaint.setColor(progressColor);
            }
            setMaskFilter(trackPaint);
        } else {
            trackPaint.setShader(null);
            trackPaint.setMaskFilter(null);
            trackPaint.setColor(disabledColor);
        }
        float targetSweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        canvas.drawArc(arcBounds, ARC_START_ANGLE, targetSweepAngle, false, trackPaint);
    }

    private void drawThumb(Canvas canvas) {
        float sweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        canvas.save();
        // Progress 0 turns the thumb to -120 degrees and 1000 turns it to +120, the arc's two
        // ends.
        canvas.rotate(sweepAngle - 120, cx, cy);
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
        // Insets by twice the gap. With width 200, ringWidth 11 and ringGap 5, the square is 158
        // px at 21 and the arc rectangle sits at 10.5, so the stroke spans 5 to 16, leaving 5 px
        // to the padding and 5 px to the thumb.
        int size = w - getPaddingLeft() - getPaddingRight() - ringWidth * 2 - ringGap * 4;
        bounds.set(0, 0, size, size);
        bounds.offsetTo(getPaddingLeft() + ringWidth + ringGap * 2, getPaddingTop() + ringWidth + ringGap * 2);
        arcBounds.set(bounds);
        float addon = (ringWidth / 2.0f + ringGap);
        arcBounds.inset(-addon, -addon);
        sweepShader = null;
        blurFilter = null;
    }
}
