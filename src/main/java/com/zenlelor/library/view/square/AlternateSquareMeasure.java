package com.zenlelor.library.view.square;

/**
 * Square whose side is the offered height times the scale.
 */
public class AlternateSquareMeasure extends DefaultSquareMeasure {

    public AlternateSquareMeasure(float scale) {
        super(scale);
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        return super.measure(heightMeasureSpec, widthMeasureSpec);
    }
}
