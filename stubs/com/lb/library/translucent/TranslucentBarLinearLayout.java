/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * A LinearLayout for a window laid out under translucent system bars: it pads its top by the
 * status bar, and its bottom by the navigation bar while that padding is allowed.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class TranslucentBarLinearLayout extends LinearLayout {
    private boolean allowNavigationBarPadding = true;

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next requestApplyInsets.
     */
    public void setAllowNavigationBarPadding(boolean allow) {
        this.allowNavigationBarPadding = allow;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(), getPaddingRight(),
                allowNavigationBarPadding ? insets.getSystemWindowInsetBottom() : 0);
        return insets;
    }
}
