/*
 * Draws a fixed red shape: one circular arc near each horizontal edge of the view, joined into a
 * closed path and filled, using the same arcsine angle calculation that VisualizerViewCircle uses
 * for partial cell fills.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TestView extends View {

    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = 20;
        int y = 20;
        int width = 200;
        int height = 200;
        // This expression always evaluates to 1, so asin gives 90 degrees and each arc is a
        // quarter circle.
        double progress = Math.max(0d, Math.min(1d, 100d * 1d / 100));
        int angle = (int) (Math.asin(progress) * 180 / Math.PI);
        bounds.set(x, y, x + width, y + height);
        path.reset();
        // arcTo links each new arc to the current point with a straight line, so the two quarter
        // arcs are joined across the top before close returns to the left start.
        path.arcTo(bounds, 180, angle);
        bounds.set(getWidth() - x - width, y, getWidth() - x, y + height);
        path.arcTo(bounds, 360 - angle, angle);
        path.close();
        canvas.drawPath(path, paint);
    }
}
