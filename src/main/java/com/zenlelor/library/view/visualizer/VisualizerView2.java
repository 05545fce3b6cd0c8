/*
 * Draws two columns of rectangular bars stacked down the view's padded height. onMeasure derives
 * the bar size, gap and row count from the height and sets the width. onSizeChanged builds a mask
 * gradient that covers the whole height. onDraw layers a colour-gradient fill, a masking fill and
 * a stroked outline over the same cells, using the level and shaders kept by VisualizerViewBase.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import util.DimenUtils;

import app.res.AttrIds2;

public class VisualizerView2 extends VisualizerViewBase {
    private final RectF rect = new RectF();
    /**
     * Stroke colour for the outline pass. It defaults to black and can be overridden by the COLOR
     * attribute.
     */
    protected int color = Color.BLACK;
    private float gap;
    private float barWidth;
    private float barHeight;
    private final float strokeWidth;
    private int rowCount;
    private LinearGradient barGradient;

    public VisualizerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.VISUALIZER_VIEW2);
            color = a.getColor(AttrIds2.COLOR, color);
            a.recycle();
        }
        // These assignments run after the base constructor, so any BASE_COLOR or COLORS values
        // read there are replaced for this view.
        baseColor = 0xE0000000;
        colors = new int[]{0xFFA6FF56, 0xFFFFFF4F, 0xFFFFFF4F, 0xFFFF9536, 0xFFFF1B14};
        // Also used to inset every cell by half its width, which keeps the outline inside the cell
        // bounds.
        strokeWidth = DimenUtils.dpToPx(context, 1.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        canvas.translate(pl, pt);

        // The first pass fills every row with the bottom-to-top colour gradient.
        paint.setShader(shaderGradient);
        drawBars(canvas, true);

        // getShader paints baseColor over the top (1 - level) of the height and leaves the rest
        // transparent, so the colours show only in proportion to level.
        if (this.visualizerEnabled || this.playing) {
            paint.setShader(getShader());
            drawBars(canvas, true);
            paint.setShader(null);
            paint.setColor(color);
            drawBars(canvas, false);
        } else {
            // barGradient is baseColor over the whole height, so every bar is masked while idle.
            paint.setShader(barGradient);
            drawBars(canvas, true);
            paint.setShader(null);
            paint.setColor(color);
            drawBars(canvas, false);
        }

        // Undoing the padding translation leaves the canvas as the caller passed it.
        canvas.translate(-pl, -pt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        int pb = getPaddingBottom();
        int ph = getMeasuredHeight() - pt - pb;
        int cnt = 2;

        // Example: if dpToPx gives gap 10 px, then bars are 52 x 23 px. A padded height of 200
        // gives rows (210 / 33) = 6, rest 200 - 188 = 12, and gap 12. The width becomes 104 + 12 +
        // horizontal padding.
        gap = DimenUtils.dpToPx(getContext(), 5);
        float maxWidth = gap;
        barWidth = 5.2f * maxWidth;
        float maxHeight = maxWidth * 2.3f;
        barHeight = maxHeight;

        // Adding one gap to the height accounts for n bars having only n - 1 gaps between them.
        int rows = (int) ((ph + gap) / (barHeight + gap));
        rowCount = rows;
        // spread the remaining height over the gaps
        float rest = ph - (rows * (barHeight + gap) - gap);
        // The rows > 0 check keeps the division from running when nothing fits.
        if (rest > 0 && rows > 0) {
            float mg = rest / rows;
            gap += mg;
        }

        int w = (int) (barWidth * cnt + gap + pl + getPaddingRight());
        setMeasuredDimension(w, getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int ph = getMeasuredHeight() - pt - pb;

        // Both colour stops sit at position 1, so with CLAMP everything from 0 to ph draws as
        // baseColor.
        LinearGradient g = new LinearGradient(0, 0, 0, ph, new int[]{baseColor, 0},
                new float[]{1f, 1f}, Shader.TileMode.CLAMP);
        barGradient = g;
    }

    /**
     * gradient selects a filled rect pass with the current shader. Otherwise the stroked outline
     * uses strokeWidth with rounded corners of half the stroke.
     */
    private void drawBars(Canvas canvas, boolean gradient) {
        if (gradient) {
            paint.setStrokeWidth(1.f);
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }
        int cols = 2;
        int rows = rowCount;
        float w = barWidth;
        float h = barHeight;
        float g = gap;
        RectF r = rect;
        // Column x starts at x * (w + g) and row y at y * (h + g), using the gap as widened in
        // onMeasure. Rows are counted from the top.
        for (int x = 0; x < cols; x++) {
            float cx = x * (w + g);
            for (int y = 0; y < rows; y++) {
                float lb = y * (h + g);
                r.set(cx, lb, cx + barWidth, lb + h);
                r.inset(strokeWidth / 2, strokeWidth / 2);
                if (gradient) {
                    canvas.drawRect(r, paint);
                } else {
                    canvas.drawRoundRect(r, strokeWidth / 2, strokeWidth / 2, paint);
                }
            }
        }
    }

}
