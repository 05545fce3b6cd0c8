/*
 * Lays out its child chips in wrapping rows, paints a rounded background behind each one, and
 * sends every child click through onClick, where the listener may veto the selection. selectIndex
 * is the one shared state: setSelectIndex writes it along with each child's selected flag, and
 * onDraw reads it to choose a fill or an outline. onMeasure and onLayout walk the children with
 * the same wrapping rule, so both passes break rows at the same chips.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Row of preset chips that wraps onto further lines. One chip at most is selected; a tap asks the
 * listener first and, unless it intercepts, selects the chip and reports it.
 */
public class EqualizerSingleGroup extends ViewGroup implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * An 8dp gap, used both between chips on a row and between rows.
     */
    private final int spacing;
    private int selectIndex = -1;
    private OnSingleSelectListener listener;

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
        // A one-dp outline, which only shows on unselected chips because those are painted with
        // STROKE style.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // ViewGroups skip onDraw by default, and without this call no chip backgrounds would be
        // painted.
        setWillNotDraw(false);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * -1 clears the selection.
     */
    public void setSelectIndex(int index) {
        // Any index that matches no child, -1 included, leaves every chip unselected and none
        // filled.
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        invalidate();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child, whether added from XML or from code, gets this group as its click listener,
        // which replaces any listener the child already had.
        child.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The index counts GONE children too, so it matches getChildAt and selectIndex rather than
        // the visible order.
        int index = indexOfChild(view);
        if (listener != null && listener.onInterceptSelect(this, view, index)) {
            return;
        }
        setSelectIndex(index);
        if (listener != null) {
            listener.onSingleSelect(this, view, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A chip starts a new row only when it would overflow and is not the first chip on its
            // row, so a chip wider than maxWidth still sits alone on its own row. Example:
            // maxWidth 300, chips 120 wide, spacing 8: after the first chip x is 128, and the
            // second fits (248 ≤ 300), making x 256. The third would reach 376, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x already includes the gap after this chip, so the gap is taken off again to get the
            // true right edge of the row.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The total height is the top of the last row plus that row's tallest chip, with no
        // trailing gap.
        int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lines are filled from the start edge; in RTL the positions are mirrored.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // In RTL, x is measured from the right padding edge. Example: r - l = 320, right
            // padding 10, x = 0, w = 100 gives left 210, so the first chip sits flush at the
            // right.
            int left = rtl ? r - l - getPaddingRight() - x - w : getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each chip gets a rounded outline; the selected one is filled with the theme colour.
        Theme theme = ThemeManager.getInstance().getColorTheme();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // INVISIBLE chips are skipped here as well, although layout still reserves their
            // space.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            float radius = rect.height() / 2f;
            if (i == selectIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(theme.getPrimaryColor());
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(theme.getShadowColor());
            }
            // setColor also sets alpha, so the dimming has to come after it. Disabled chips are
            // drawn at 96 out of 255.
            if (!isEnabled()) {
                paint.setAlpha(96);
            }
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public interface OnSingleSelectListener {
        /**
         * Returning true keeps the tapped chip from being selected.
         */
        boolean onInterceptSelect(EqualizerSingleGroup group, View view, int index);

        void onSingleSelect(EqualizerSingleGroup group, View view, int index);
    }
}
