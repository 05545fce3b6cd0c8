// Plain stand-in for the outside ads SDK: the banner slot. It shows no banner; it still tells its
// listener its size, as the app lays its pages out by it.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import listener.OnViewSizeChangeListener;

/**
 * Banner slot that reports its size changes.
 */
public class BannerAdsContainer extends FrameLayout {
    private OnViewSizeChangeListener listener;

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
