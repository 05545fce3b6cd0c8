package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tips.EnableTips;

/**
 * LinearLayout that reports a tap on a disabled view inside it to the enable tips, and keeps that
 * tap from the view.
 */
public class CustomEnabledLinearLayout extends LinearLayout {
    private final Rect hitRect = new Rect();
    private EnableTips enableTips;

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowEnableTips(EnableTips enableTips) {
        this.enableTips = enableTips;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && enableTips != null
                && isDisabledAt(this, (int) event.getX(), (int) event.getY())) {
            enableTips.showTips();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Follows the touch down to the innermost view under it and answers whether that view is
     * disabled.
     */
    private boolean isDisabledAt(ViewGroup group, int x, int y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            child.getHitRect(hitRect);
            if (child.getVisibility() == VISIBLE && hitRect.contains(x, y)) {
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                    return isDisabledAt((ViewGroup) child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
                }
                return !child.isEnabled();
            }
        }
        return false;
    }
}
