package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame with a rounded fill and a rounded border. The border runs from one colour to another
 * across the width: one pair of colours when normal, another when selected.
 */
public class GradientStrokeLayout extends FrameLayout {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private final float radius;
    private int normalStart;
    private int normalEnd;
    private int selectedStart;
    private int selectedEnd;

    public GradientStrokeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 2 * density;
        radius = 12 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        setWillNotDraw(false);
    }

    /**
     * Normal border start and end, fill colour, then selected border start and end.
     */
    public void setStrokeParams(int normalStart, int normalEnd, int fillColor, int selectedStart, int selectedEnd) {
        this.normalStart = normalStart;
        this.normalEnd = normalEnd;
        this.selectedStart = selectedStart;
        this.selectedEnd = selectedEnd;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        strokePaint.setShader(new LinearGradient(0, 0, getWidth(), 0,
                isSelected() ? selectedStart : normalStart,
                isSelected() ? selectedEnd : normalEnd,
                Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
        super.onDraw(canvas);
    }
}
