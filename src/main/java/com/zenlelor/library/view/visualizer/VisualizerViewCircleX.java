/*
 * Draws a column of dots in three columns, trimming the top two and bottom two rows into a tapered
 * outline. Each frame draws a backColor layer shifted down by one padding, a baseColor layer over
 * every dot, and then, while playing or enabled, the rows filled from the bottom in shaderGradient
 * or activeColor. onMeasure fixes the dot size, spacing and row count that drawCircles relies on.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import util.DimenUtils;

public class VisualizerViewCircleX extends VisualizerViewBase {
    private final int padding;
    private float diameter;
    private float radius;
    private float stepX;
    private float stepY;
    private int circleCount;

    public VisualizerViewCircleX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerViewCircleX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One dp, used both to reserve height and as the downward offset of the back layer.
        this.padding = DimenUtils.dpToPx(context, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        canvas.translate(pl, pt);

        paint.setColor(this.backColor);
        paint.setShader(null);
        // A rows argument of circleCount - 1 covers every row.
        drawCircles(canvas, this.circleCount - 1, true);

        paint.setColor(this.baseColor);
        paint.setShader(null);
        drawCircles(canvas, this.circleCount - 1, false);

        if (this.visualizerEnabled || this.playing) {
            if (this.shaderGradient != null) {
                paint.setShader(this.shaderGradient);
            } else {
                paint.setColor(this.activeColor);
            }
            final float lev = Math.max(0, Math.min(1, level));
            // Example: with 10 rows, level 0.45 gives num 3, which fills rows 9 down to 6. A level
            // below 0.1 gives -1 and draws nothing.
            int num = (int) (lev * this.circleCount) - 1;
            drawCircles(canvas, num, false);
        }

        canvas.translate(-pl, -pt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        int pb = getPaddingBottom();
        int ph = getMeasuredHeight() - pt - pb;
        // The height reserved here leaves room for the shifted back layer at the bottom.
        ph -= this.padding;
        this.stepX = DimenUtils.dpToPx(getContext(), 4);
        this.stepY = DimenUtils.dpToPx(getContext(), 4);
        this.diameter = this.stepX;
        this.radius = this.diameter / 2;

        // Example: if dpToPx gives 8 px, a height of 100 fits (108 / 16) = 6 rows. That leaves
        // rest 100 - 88 = 12, so stepY grows to 10.
        int rows = (int) ((ph + this.stepY) / (this.diameter + this.stepY));
        this.circleCount = rows;
        // spread the remaining height over the vertical steps
        float rest = ph - (rows * (this.diameter + this.stepY) - this.stepY);
        if (rest > 0) {
            float mg = rest / rows;
            this.stepY += mg;
        }

        // Because stepX equals the diameter, three dots and two spaces come to five diameters,
        // plus the horizontal padding.
        int w = (int) (3 * this.diameter + this.diameter * 2 + pl + getPaddingRight());
        setMeasuredDimension(w, getMeasuredHeight());
    }

    private void drawCircles(Canvas canvas, int rows, boolean gradient) {
        int cols = 3;

        // rows counts upward from the bottom row, while y indexes rows from the top.
        for (int y = this.circleCount - 1; y >= this.circleCount - 1 - rows; y--) {
            for (int x = 0; x < cols; x++) {
                // The end rows keep only column 0 and the next rows keep columns 0 and 1, which
                // tapers both ends.
                if ((y == 0 || y == this.circleCount - 1) && x > 0) {
                    continue;
                }
                if ((y == 1 || y == this.circleCount - 2) && x > 1) {
                    continue;
                }
                float cx = x * (this.diameter + this.stepX);
                canvas.translate(cx, gradient ? this.padding : 0);
                // cy is the dot's bottom edge: the content bottom, minus padding, minus one
                // vertical step for each row below y.
                float cy = getHeight() - getPaddingTop() - getPaddingBottom() - this.padding
                        - (this.circleCount - y - 1) * (this.diameter + this.stepY);
                canvas.drawCircle(radius, cy - radius, radius, paint);
                canvas.translate(-cx, gradient ? -this.padding : 0);
            }
        }
    }
}
