/*
 * Measures an exact square as a fraction of the smaller available side, choosing the fraction from
 * that side's dp value returned by DimenUtils.px2dp.
 */
package com.zenlelor.library.view.square;

import android.app.Application;
import android.view.View;

import common.App;
import util.DimenUtils;

public class ScaledSquareMeasure implements MeasureStrategyFactory.MeasureStrategy {
    private float scale;

    public ScaledSquareMeasure(float scale) {
        // Zero or negative scales become 1, so rate is always positive on the large-screen branch.
        this.scale = scale <= 0 ? 1 : scale;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int minSize = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        Application application = App.getInstance().getApplication();
        int denz = (int) DimenUtils.px2dp(application, minSize);
        float rate;
        // Only sides of 300 dp or more use the configured scale. For example, denz 250 gives rate
        // 0.8, so a 500 px side yields 400 px EXACTLY for both specs.
        if (denz < 240) {
            rate = 0.95f;
        } else if (denz < 300) {
            rate = 0.8f;
        } else {
            rate = scale;
        }
        int scaledSize = (int) (minSize * rate);
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(scaledSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(scaledSize, View.MeasureSpec.EXACTLY)
        };
    }
}
