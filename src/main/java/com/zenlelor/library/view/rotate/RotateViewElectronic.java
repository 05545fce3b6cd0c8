/*
 * Draws an overlay drawable over the padded area, a rotated thumb on top of it, and above that 11
 * dots along the 240-degree arc. The dots take the progress colour up to the current value through
 * an SRC_IN layer, and a filled radial glow wedge covers the same sweep. It always uses the
 * expanded ring proportions. onSizeChanged sets the overlay, thumb, glow and arc rectangles and
 * drops both cached shaders. The radial shader is also dropped on setEnabled, because its colour
 * depends on the enabled state.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.res.DrawableIds;

import util.DrawableStates;

public class RotateViewElectronic extends RotateViewBase {
    private final Paint arcPaint;
    private final RectF arcBounds;
    private final Paint dotPaint;
    private final RectF glowBounds;
    private Drawable overlayDrawable;
    private final Rect overlayBounds;
    private SweepGradient sweepShader;
    private RadialGradient radialShader;

    public RotateViewElectronic(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (overlayDrawable == null) {
            overlayDrawable = ContextCompat.getDrawable(context, DrawableIds.rotateViewElectronicOverlay);
        }
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        arcBounds = new RectF();
        glowBounds = new RectF();
        overlayBounds = new Rect();
    }

    /**
     * Rotating by 90 starts the gradient at six o'clock, in the middle of the bottom gap, so the
     * colour sequence begins there rather than at the arc start.
     */
    private void setPaintShader(Paint paint) {
        if (sweepShader == null) {
            float centerX = arcBounds.centerX();
            float centerY = arcBounds.centerY();
            sweepShader = new SweepGradient(centerX, centerY, gradientColors, null);
            Matrix matrix = new Matrix();
            sweepShader.getLocalMatrix(matrix);
            matrix.setRotate(90, centerX, centerY);
            sweepShader.setLocalMatrix(matrix);
        }
        if (paint != null)
            paint.setShader(sweepShader);
    }

    /**
     * Ramps from transparent at the glow's centre to the glow colour, which is fixed when the
     * shader is built. The radius passed is glowBounds.centerX(), and MIRROR tiling reflects the
     * ramp beyond it.
     */
    private void setPaintShaderRadial(Paint paint) {
        if (radialShader == null) {
            int color = isEnabled() ? 0xFF78D6EC : disabledColor;
            int[] colors = new int[]{0, color};
            radialShader = new RadialGradient(glowBounds.centerX(), glowBounds.centerY(), glowBounds.centerX(), colors, null, Shader.TileMode.MIRROR);
        }
        if (paint != null)
            paint.setShader(radialShader);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawOverlay(canvas);
        drawThumb(canvas);
        drawTrack(canvas);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The glow's colour follows the enabled state, so its cached shader is rebuilt.
        radialShader = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before the base measure, so it picks the 5.4% and 2.7% ring proportions and the full
        // height.
        expandedLayout = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawTrack(Canvas canvas) {
        arcPaint.setShader(null);
        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.FILL);
        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        // There are 11 dots, 240 / 10 = 24 degrees apart, running from 150 degrees at dot 0 to 30
        // degrees at dot 10, as on the base arc.
        int count = 11;
        float start = ARC_SWEEP_ANGLE / (count - 1);
        int layerCounter = 0;
        if (isRtl) {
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
            float angle = start * i - 30;
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(arcBounds.left, cy, (float) (ringWidth / 2.0), arcPaint);
            canvas.restore();
        }

        // Only the dot pixels in the layer keep the progress stroke, so dots inside the sweep
        // change colour.
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float targetSweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        if (isEnabled()) {
            if (gradientColors != null) {
                setPaintShader(arcPaint);
            } else {
                arcPaint.setShader(null);
                arcPaint.setColor(progressColor);
            }
        } else {
            arcPaint.setShader(null);
            arcPaint.setColor(disabledColor);
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, ARC_START_ANGLE, targetSweepAngle, false, arcPaint);
        arcPaint.setXfermode(null);
        // Composites the masked dots before the glow is drawn, so the glow is not clipped to the
        // dots.
        canvas.restoreToCount(layer);

        // The glow is a pie wedge (useCenter true) over glowBounds with the same sweep. It is
        // drawn straight onto the canvas while still inside the RTL mirror layer. The start of
        // drawTrack clears this shader on the next frame.
        setPaintShaderRadial(arcPaint);
        arcPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(glowBounds, ARC_START_ANGLE, targetSweepAngle, true, arcPaint);
        if (isRtl && layerCounter >= 1) {
            canvas.restoreToCount(layerCounter);
        }
    }

    private void drawThumb(Canvas canvas) {
        float sweepAngle = ARC_SWEEP_ANGLE * progress / 1000.0f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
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

    private void drawOverlay(Canvas canvas) {
        if (overlayDrawable != null) {
            overlayDrawable.setBounds(overlayBounds);
            overlayDrawable.draw(canvas);
        }
    }

    /**
     * The overlay covers the padded content box. With width 200, no padding, ringWidth 10 and
     * ringGap 5, the offset is (int) 12.96 = 12 and the thumb square is 200 - 20 - 10 - 24 = 146
     * px at 27. The arc rectangle, grown by 10, runs from 17 to 183, so the stroke's outer edge
     * sits 12 px in from the overlay's edge.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        arcPaint.setStrokeWidth(ringWidth);
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        overlayBounds.set(0, 0, (int) contentWidth, (int) contentHeight);
        overlayBounds.offsetTo(getPaddingLeft(), getPaddingTop());

        // 發光
        int offset = (int) (contentWidth * 0.0648f);
        int size = (int) contentWidth - ringWidth * 2 - ringGap * 2 - offset * 2;
        bounds.set(0, 0, size, size);
        bounds.offsetTo(getPaddingLeft() + ringWidth + ringGap + offset, getPaddingTop() + ringWidth + ringGap + offset);
        glowBounds.set(bounds);

        // 圓弧
        arcBounds.set(bounds);
        float addon = (ringWidth / 2.0f + ringGap);
        arcBounds.inset(-addon, -addon);
        sweepShader = null;
        radialShader = null;
    }
}
