/*
 * Builds a square-measuring strategy from an integer mode and a scale, either directly or from a
 * view's styled attributes. Mode 1 and mode 2 pick their own strategies, and every other value
 * falls back to DefaultSquareMeasure. Each strategy turns the incoming width and height specs into
 * a replacement pair of specs for the view to apply.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.res.AttrIds2;

public abstract class MeasureStrategyFactory {

    public static MeasureStrategy create(int mode, float scale) {
        switch (mode) {
            case 1:
                return new AlternateSquareMeasure(scale);
            case 2:
                return new ScaledSquareMeasure(scale);
            default:
                return new DefaultSquareMeasure(scale);
        }
    }

    /**
     * With null attrs, mode stays 0 and scale stays 1, so the default strategy with scale 1 is
     * returned.
     */
    public static MeasureStrategy fromAttributes(Context context, AttributeSet attrs) {
        int mode = 0;
        float scale = 1.f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SQUARE_VIEW);
            mode = a.getInt(AttrIds2.MODE, 0);
            scale = a.getFloat(AttrIds2.SCALE, 1.f);
            a.recycle();
        }
        return create(mode, scale);
    }

    public interface MeasureStrategy {
        /**
         * @return int[]{ widthSpec, heightSpec }
         */
        int[] measure(int widthMeasureSpec, int heightMeasureSpec);
    }

}
