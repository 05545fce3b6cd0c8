/*
 * Draws a level meter as a staggered grid of circular cells, with columns counted upward from the
 * bottom of the view. onMeasure derives one cell size from the measured height and then fixes the
 * width to fit the cells; onDraw depends on that size and returns early until it is positive. Each
 * frame paints every cell twice: first a shadow pass shifted down by edgeOffset, then a base pass.
 * When enabled or playing, an active pass also fills whole columns for level and one partly filled
 * column.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.res.AttrIds2;

import util.DimenUtils;

public class VisualizerViewCircle extends VisualizerViewBase {

    private int columnCount = 17;
    private int rowCount = 5;

    private float cellSize;
    private float cellRadius;
    private float cellGap;
    private final Path barPath = new Path();
    private final RectF barBounds = new RectF();
    private final int edgeOffset;

    public VisualizerViewCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerViewCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Attribute indices 5 and 0 override the default counts only when attributes are
            // supplied.
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.VisualizerViewBase);
            columnCount = a.getInt(5,
                    columnCount);
            rowCount = a.getInt(0,
                    rowCount);
            a.recycle();
        }
        edgeOffset = DimenUtils.dpToPx(context, 1.0f);
    }

    // Fills one circular cell of the given column from the bottom up to value (0..1) of its height.
    private void drawBar(Canvas canvas, int col, float value) {
        float y = getHeight() - getPaddingTop() - getPaddingBottom() - edgeOffset;
        float radius = cellRadius;
        // v is the cell's bottom edge: col columnCount-1 sits at y, and each smaller col moves up
        // one cellSize plus one cellGap.
        float v = y - (columnCount - col - 1) * (cellGap + cellSize);
        float h = value * cellSize;

        barPath.reset();
        barBounds.set(0, v - cellSize, cellSize, v);
        // Above the centre, the lower semicircle is drawn first. The two side arcs then rise to
        // the chord where sin(angle) = (h-r)/r, for example h 15 and r 10 give 30 degrees. The
        // line between the arcs closes the top.
        if (h > radius) {
            barPath.arcTo(barBounds, 0, 180);
            double progress = Math.max(0, Math.min(1, 1d * (h - radius) / radius));
            int angle = (int) (Math.asin(progress) * 180 / Math.PI);
            barPath.arcTo(barBounds, 180, angle);
            barPath.arcTo(barBounds, 360 - angle, angle);
        } else {
            // Below the centre, only the bottom cap is drawn. For example h 5 and r 10 give angle
            // 30, a 120-degree sweep from 30 to 150, and close adds the chord 5 px above the
            // bottom.
            double progress = Math.max(0, Math.min(1, 1 - 1d * h / radius));
            int angle = (int) (Math.asin(progress) * 180 / Math.PI);
            barPath.arcTo(barBounds, angle, (90 - angle) * 2);
        }
        barPath.close();
        canvas.drawPath(barPath, paint);
    }

    private void drawBars(Canvas canvas, int startCol, int endCol, float progress,
                          boolean halfBar) {
        // startCol and endCol count from the bottom and are mapped to col indices. When endCol is
        // less than startCol, for example -1, the loop body never runs.
        for (int col = columnCount - 1 - startCol; col >= columnCount - 1 - endCol; col--) {
            int row = 0;
            int count = rowCount;
            while (row < count) {

                float x;
                // Odd cols shift right by one gap and drop their last cell, which staggers them
                // between the even ones.
                if (col % 2 == 1) {
                    if (row == count - 1) {
                        break;
                    }
                    x = cellGap + row * (cellSize + cellGap);
                } else {
                    x = row * (cellSize + cellGap);
                }
                canvas.translate(x, halfBar ? edgeOffset : 0);
                drawBar(canvas, col, progress);
                // The translation is undone after each cell so that the next x is measured from
                // the padded origin again.
                canvas.translate(-x, halfBar ? -edgeOffset : 0);
                row = row + 1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cellSize <= 0 || columnCount <= 0 || rowCount <= 0) {
            return;
        }
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // shadow layer, shifted down by edgeOffset
        paint.setColor(backColor);
        paint.setShader(null);
        drawBars(canvas, 0, columnCount - 1, 1, true);
        paint.setColor(baseColor);
        paint.setShader(null);
        drawBars(canvas, 0, columnCount - 1, 1, false);

        if (visualizerEnabled || this.playing) {
            if (shaderGradient != null) {
                paint.setShader(shaderGradient);
            } else {
                paint.setColor(activeColor);
            }

            float progress = Math.max(0, Math.min(1, level));
            int startCol = 0;
            // For example, 17 columns at level 0.5 give 8.5. That makes endCol 8, so 8 full
            // columns are drawn, and then column 8 is drawn half filled.
            int endCol = (int) (columnCount * progress);
            drawBars(canvas, startCol, endCol - 1, 1, false);

            // partially filled column
            progress = progress * columnCount - endCol;
            if (progress > 0) {
                drawBars(canvas, endCol, endCol, progress, false);
            }
        }
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height holds columnCount cells and columnCount-1 gaps of equal size, which is 2n-1
        // slots in all.
        cellSize = (getMeasuredHeight() - getPaddingTop()
                - getPaddingBottom() - edgeOffset) / (float) (columnCount * 2 - 1);
        cellGap = cellSize;
        cellRadius = cellSize / 2;
        // The width is replaced whatever the spec allows: rowCount cells and their gaps, plus
        // horizontal padding.
        setMeasuredDimension(
                getPaddingLeft() + (int) (cellSize * (rowCount * 2 - 1)) + getPaddingRight(),
                getMeasuredHeight());
    }
}
