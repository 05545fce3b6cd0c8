/*
 * Handles its own clicks and draws a pill-shaped switch from its selected flag and the current
 * theme colours. The listener is called only from onClick, after the flag has flipped, so it
 * always receives the new value.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * On/off box. A tap flips the selected state and reports it with fromUser true; setSelected from
 * code changes the look only and reports nothing.
 */
public class SelectBox extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box listens to itself, so a click listener set on it from outside would replace this
        // one and stop the toggling.
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectBoxChanged(this, true, isSelected());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A rounded track with a round knob at the start (off) or at the end (on).
        Theme theme = ThemeManager.getInstance().getColorTheme();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The track height is capped at half the width, so the track is at least twice as long as
        // it is tall. Example: content 40 wide and 30 tall gives h = min(30, 20) = 20.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 2f);
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        rect.set(getPaddingLeft(), top, getPaddingLeft() + w, top + h);
        paint.setAlpha(255);
        paint.setColor(isSelected() ? theme.getPrimaryColor() : theme.getShadowColor());
        if (!isEnabled()) {
            // Dimming has to follow setColor, which resets alpha, and the knob's own setColor
            // brings back full opacity.
            paint.setAlpha(96);
        }
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        // For h = 20, the knob radius is 7.5 and its centre sits 10 in from the track end, so a
        // rim of the track shows around it.
        float radius = h / 2f - h / 8f;
        float cx = isSelected() ? rect.right - h / 2f : rect.left + h / 2f;
        paint.setColor(theme.getControlColor());
        canvas.drawCircle(cx, rect.centerY(), radius, paint);
    }

    public interface OnSelectChangedListener {
        void onSelectBoxChanged(SelectBox box, boolean fromUser, boolean selected);
    }
}
