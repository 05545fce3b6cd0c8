package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Now playing" mark: three bars that bounce while the view is selected (playing) and rest low
 * otherwise.
 */
public class PlayStateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        // Three bars with a gap of half a bar between them.
        float barWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float level = 0.3f;
            if (isSelected()) {
                level = 0.3f + 0.7f * (float) Math.abs(Math.sin(time / 180.0 + i * 1.3));
            }
            float x = left + i * barWidth * 1.5f;
            canvas.drawRect(x, bottom - height * level, x + barWidth, bottom, paint);
        }
        if (isSelected() && isShown()) {
            postInvalidateDelayed(50L);
        }
    }
}
