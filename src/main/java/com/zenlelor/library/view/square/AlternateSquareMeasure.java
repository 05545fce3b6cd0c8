package com.zenlelor.library.view.square;

import android.view.View;

/**
 * Square whose side is the offered height times the scale.
 */
public class AlternateSquareMeasure implements MeasureStrategyFactory.MeasureStrategy {
    private final float scale;

    public AlternateSquareMeasure(float scale) {
        this.scale = scale;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (View.MeasureSpec.getSize(heightMeasureSpec) * scale);
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        };
    }
}
