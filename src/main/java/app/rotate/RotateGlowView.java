/*
 * Draws a rotary knob with a glowing progress ring for the RotateController host: draw() paints
 * the thumb drawable rotated to the current progress, then a full base arc and a progress arc over
 * it. layout() sizes a square thumb inside the padding and ring margins and derives arcBounds from
 * it, while measure() turns AT_MOST specs into exact sizes built from the thumb's intrinsic size.
 * One Paint is reused for every arc, and the gradient shader and blur filter are built lazily on
 * an enabled draw and dropped on each layout so they follow the new size. Until layout() runs,
 * arcBounds is an empty rectangle.
 */
package app.rotate;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.View;

import util.DrawableStates;

import com.zenlelor.library.view.rotate2.RotateController;

public class RotateGlowView extends RotateController {

    /**
     * Cached glow filter sized from outerWidth; null until the first enabled draw after a layout.
     */
    private BlurMaskFilter blurFilter;
    /**
     * Cached gradient for the progress arc; null until needed and rebuilt after each layout.
     */
    private SweepGradient sweepShader;

    /**
     * Shared by the base and progress arcs, so every draw sets shader, mask filter and colour
     * before use.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring rectangle: the thumb bounds grown outward in layout().
     */
    private final RectF arcBounds;

    public RotateGlowView(Context context, int width, int height, Drawable thumbDrawable, int ringColor, int progressColor, int disabledColor, int[] colors) {
        super(context, width, height, thumbDrawable, null, ringColor, progressColor, disabledColor, colors);
        // Stroke width equals outerWidth, so the ring is outerWidth thick; layout() sets it again
        // to pick up the current value.
        strokePaint.setStrokeWidth(outerWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
        // Reduces the inherited inner margin after the super constructor set it; integer maths, so
        // 10 becomes 6. measure() and layout() see the reduced value.
        innerWidth = innerWidth * 2 / 3;
    }

    private void drawArcs(Canvas canvas, boolean enabled) {

        // draw the base
        strokePaint.setShader(null);
        // The paint is shared between the base and progress arcs, so the shader and blur left from
        // an enabled draw must be cleared first.
        strokePaint.setMaskFilter(null);
        strokePaint.setColor(ringColor);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, strokePaint);

        // draw the progress
        if (enabled) {
            if (colors != null) {
                applySweepShader(strokePaint);
            } else {
                strokePaint.setShader(null);
                strokePaint.setColor(disabledColor);
            }
            // The blur applies to both enabled variants, gradient or solid colour.
            applyBlur(strokePaint);
        } else {
            strokePaint.setShader(null);
            strokePaint.setMaskFilter(null);
            strokePaint.setColor(progressColor);
        }
        // Fraction of the full sweep. Example: progress 25 gives a quarter of SWEEP_ANGLE;
        // dividing by 100f keeps the fraction instead of truncating.
        float sweepAngle = SWEEP_ANGLE * progress / 100f;

        // In RTL the progress starts at the far end of the base arc and runs backwards with a
        // negative sweep, so it fills from the opposite side.
        if (rtl) {
            canvas.drawArc(arcBounds, START_ANGLE + SWEEP_ANGLE, -sweepAngle, false, strokePaint);
        } else {
            canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, false, strokePaint);
        }

    }

    /**
     * draw the knob
     *
     * @param canvas     the canvas used to draw
     * @param enabled    true if the host view is enabled
     */
    private void drawKnob(Canvas canvas, boolean enabled) {

        // Same sweep as the progress arc, so the thumb turns in step with the arc's end.
        float sweepAngle = SWEEP_ANGLE * progress / 100f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();

        // The 120-degree offset means progress 0 turns the thumb by -120 degrees; RTL mirrors the
        // angle.
        float rotateAngle = sweepAngle - 120;
        if (rtl) {
            rotateAngle = -rotateAngle;
        }
        // save and restore keep the rotation to the thumb, so the arcs drawn afterwards are not
        // rotated.
        canvas.save();
        canvas.rotate(rotateAngle, cx, cy);
        if (thumbDrawable != null) {
            // Enabled hosts show the thumb drawable's pressed state.
            thumbDrawable.setState(enabled ? DrawableStates.STATE_PRESSED : DrawableStates.STATE_NORMAL);
            thumbDrawable.setBounds(bounds);
            thumbDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void applyBlur(Paint paint) {
        if (blurFilter == null) {
            // Radius is half the stroke width with SOLID style, so the glow spreads outside the
            // stroke while the stroke itself stays opaque. Example: outerWidth 12 gives radius 6.
            blurFilter = new BlurMaskFilter(outerWidth / 2f, BlurMaskFilter.Blur.SOLID);
        }
        if (paint != null) {
            paint.setMaskFilter(blurFilter);
        }
    }

    private void applySweepShader(Paint paint) {
        if (sweepShader == null) {
            float cx = arcBounds.centerX();
            float cy = arcBounds.centerY();
            // Built once per layout from colors and angles, centred on the ring and turned by an
            // rtl-dependent angle; a later change to rtl or colors is not seen until layout()
            // drops the cache.
            sweepShader = new SweepGradient(cx, cy, colors, angles);
            Matrix matrix = new Matrix();
            matrix.setRotate(rtl ? 30 : -210, cx, cy);
            sweepShader.setLocalMatrix(matrix);
        }
        if (paint != null) {
            paint.setShader(sweepShader);
        }
    }

    @Override
    public void draw(Canvas canvas, boolean enabled) {
        // The thumb goes down first, so any overlap shows the arcs on top.
        drawKnob(canvas, enabled);
        drawArcs(canvas, enabled);
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec, int suggestedMinimumWidth, int suggestedMinimumHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Only AT_MOST specs with a thumb are replaced; EXACTLY and UNSPECIFIED specs, or a null
        // thumb, pass through unchanged.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            if (thumbDrawable != null) {
                // Width adds outerWidth plus two innerWidths on each side, matching layout().
                // Example: thumb 100, no padding, outer 6, inner 4 gives 100 + (6 + 8) * 2 = 128,
                // capped at the spec size when that is positive and smaller.
                int w = thumbDrawable.getIntrinsicWidth() + paddingLeft + paddingRight + (outerWidth + innerWidth * 2) * 2;
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                if (widthSize > 0 && w > widthSize) {
                    w = widthSize;
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            }
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            if (thumbDrawable != null) {
                // Height adds less margin than width: two outerWidths and one innerWidth. With the
                // same numbers, 100 + 12 + 4 = 116.
                int h = thumbDrawable.getIntrinsicHeight() + paddingTop + paddingBottom + outerWidth * 2 + innerWidth;
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                if (heightSize > 0 && h > heightSize) {
                    h = heightSize;
                }
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            }
        }

        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }

    @Override
    public void layout(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        strokePaint.setStrokeWidth(outerWidth);
        // Width left for the thumb after padding and ring margins; with width 128, no padding,
        // outer 6 and inner 4 this is 128 - 12 - 16 = 100. The height argument is not used, so the
        // thumb is always square.
        int thumbWidth = width - paddingLeft - paddingRight - outerWidth * 2 - innerWidth * 4;

        bounds.set(0, 0, thumbWidth, thumbWidth);
        // Places the square thumb past the left and top padding plus outerWidth and two
        // innerWidths.
        bounds.offsetTo(paddingLeft + outerWidth + innerWidth * 2, paddingTop + outerWidth + innerWidth * 2);

        arcBounds.set(bounds);
        float arcWidth = outerWidth / 2f + innerWidth;
        // Grows the rectangle by outerWidth / 2 + innerWidth on every side, so the stroke centred
        // on it spans from innerWidth to innerWidth + outerWidth outside the thumb. Example: outer
        // 6 and inner 4 inset by -7, and the stroke covers 4 to 10 pixels out.
        arcBounds.inset(-arcWidth, -arcWidth);

        // Size-dependent caches are rebuilt lazily on the next enabled draw.
        sweepShader = null;
        blurFilter = null;
    }
}
