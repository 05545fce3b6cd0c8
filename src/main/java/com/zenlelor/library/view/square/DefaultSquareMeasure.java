/*
 * Turns the first spec it gets into two EXACTLY specs for a square whose side is that spec's size
 * times scale. The spec's mode is ignored.
 */
package com.zenlelor.library.view.square;

import android.view.View;

/**
 * Square whose side is the offered width times the scale.
 */
public class DefaultSquareMeasure implements MeasureStrategyFactory.MeasureStrategy {
    private final float scale;

    public DefaultSquareMeasure(float scale) {
        this.scale = scale;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Casting truncates the result. Example: a size of 301 with scale 0.75 gives 225.75, which
        // becomes 225. The array holds the width spec first, then the height spec.
        int size = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * scale);
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        };
    }
}
