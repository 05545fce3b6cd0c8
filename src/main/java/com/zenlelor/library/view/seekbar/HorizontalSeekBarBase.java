/*
 * Base view holding a progress value from 0 to 1000, its animation, listener calls and touch
 * dispatch, for subclasses that do the drawing. A subclass supplies isTouchOnTrack and
 * setProgressFromTouch; the defaults here return false, so on its own the view never tracks a
 * gesture. Each accepted change calls onSizeChanged with the current size so the subclass can
 * recompute geometry before the redraw.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import util.LayoutUtils;

public class HorizontalSeekBarBase extends View
{
	public interface OnSeekBarChangeListener
	{
		void onProgressChanged(HorizontalSeekBarBase seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(HorizontalSeekBarBase seekBar);

		void onStopTrackingTouch(HorizontalSeekBarBase seekBar);
	}

	protected final Rect thumbRect;
	protected final RectF progressRect;
	protected final Paint trackPaint;
	protected final PointF touchPoint;
	protected OnSeekBarChangeListener listener;

	protected int progress = 0;
	protected boolean pressed;

	protected ObjectAnimator progressAnimator;

	public HorizontalSeekBarBase(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HorizontalSeekBarBase(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.FILL);

		thumbRect = new Rect();
		progressRect = new RectF();
		touchPoint = new PointF();
	}

	protected boolean setProgressFromTouch(float x, float y) {return false;}

	protected boolean isTouchOnTrack(MotionEvent event) {return false;}

	/**
	 * Splits on commas and passes each piece to Color.parseColor as split, without trimming. In a
	 * right-to-left layout the order is reversed, so "#FF0000,#0000FF" gives blue then red. Null
	 * or empty input gives null, and any piece that fails to parse makes the whole result null.
	 */
	protected int[] parseColors(String colorsString)
	{
		try {
			if (!TextUtils.isEmpty(colorsString)) {
				int[] gradientColors;
				String colorsStr[] = colorsString.split(",");
				gradientColors = new int[colorsStr.length];
				if (LayoutUtils.isLayoutRtl(this)) {
					for (int i = colorsStr.length - 1; i >= 0; i--) {
						gradientColors[colorsStr.length - 1 - i] = Color.parseColor(colorsStr[i]);
					}
				} else {
					for (int i = 0; i < colorsStr.length; i++) {
						gradientColors[i] = Color.parseColor(colorsStr[i]);
					}
				}
				return gradientColors;
			} else return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getMax()
	{
		// The clamps in this class use the same literal 1000.
		return 1000;
	}

	public int getProgress()
	{
		return progress;
	}

	@Override
	public boolean isPressed()
	{
		return pressed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a DOWN the subclass accepts starts tracking. Asking the parent not to
				// intercept keeps a scrolling container from taking over the drag, and UP or
				// CANCEL hands interception back.
				pressed = isTouchOnTrack(event);
				if (pressed) {
					setProgressFromTouch(event.getX(), event.getY());
					if (listener != null) {
						listener.onStartTrackingTouch(this);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return pressed;

			case MotionEvent.ACTION_MOVE:
				if (pressed) {
					setProgressFromTouch(event.getX(), event.getY());
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				invalidate();
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return true;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * ObjectAnimator in setProgressAnimation reaches this setter through the "progress" property
	 * name, and Keep guards it from code shrinking; changes made here report fromUser false.
	 */
	@Keep
	public void setProgress(int progress)
	{
		progress = (progress < 0) ? 0 : progress;
		progress = (progress > 1000) ? 1000 : progress;
		if (this.progress != progress) {
			setProgressInternal(progress, false);
		}
	}

	/**
	 * Animates from the current value to the clamped target over 1000 ms through setProgress. Any
	 * running animation is cancelled first so two never compete for the value.
	 */
	public void setProgressAnimation(int progress)
	{
		if (progressAnimator != null) {
			progressAnimator.cancel();
			progressAnimator = null;
		}
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 1000) {
			progress = 1000;
		}
		if (this.progress != progress) {
			progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
			progressAnimator.setDuration(1000);
			progressAnimator.start();
		}
	}

	/**
	 * Unchanged values are dropped, so the listener fires only on real changes, after geometry and
	 * the redraw request.
	 */
	public void setProgressInternal(int progress, boolean fromUser)
	{
		progress = (progress < 0) ? 0 : progress;
		progress = (progress > 1000) ? 1000 : progress;
		if (this.progress != progress) {
			this.progress = progress;
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			invalidate();

			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	/**
	 * Cancelling first stops a running animation from overwriting the value on its next frame.
	 */
	public void setProgressWithoutAnimation(int progress)
	{
		if (this.progressAnimator != null) {
			this.progressAnimator.cancel();
			this.progressAnimator = null;
		}
		setProgress(progress);
	}
}
