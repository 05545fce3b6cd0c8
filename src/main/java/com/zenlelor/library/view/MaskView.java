package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Translucent dark layer laid over the screen. While shown it dims what is behind it and takes
 * every touch, so nothing under it can be used.
 */
public class MaskView extends View {

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
