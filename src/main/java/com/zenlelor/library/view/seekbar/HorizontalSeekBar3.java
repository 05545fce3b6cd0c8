/*
 * Draws a rounded track, a progress fill and a themed thumb drawable, and lets the user drag a
 * value from 0 to 100, horizontally (orientation 1) or vertically with the value growing upward.
 * All geometry is rebuilt in onSizeChanged, and onDraw paints from it. The progress, theme and RTL
 * setters call onSizeChanged themselves with the current size after changing state, then
 * invalidate. Touches become values through setProgressFromTouch and setProgressInternal, which
 * notifies the listener. setProgressAnimation drives the public setProgress through an
 * ObjectAnimator on the "progress" property.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.res.AttrIds2;
import app.theme.Theme;
import app.theme.ThemeManager;

import util.DimenUtils;
import util.DrawableStates;
import util.LayoutUtils;
import util.RtlUtils;

public class HorizontalSeekBar3 extends View
{
	private static final int MAX = 100;

	public interface OnSeekBarChangeListener
	{
		void onProgressChanged(HorizontalSeekBar3 seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(HorizontalSeekBar3 seekBar);

		void onStopTrackingTouch(HorizontalSeekBar3 seekBar);
	}

	private int[] gradientColors;
	private final Rect thumbRect;
	private final RectF trackRect;
	private final RectF progressRect;
	private final Paint paint;
	private final int max;
	private final PointF touchPoint;
	private OnSeekBarChangeListener listener;
	private int progress;
	private boolean pressed;
	/**
	 * Multiplier on trackThickness that gives the thumb width; the attribute value is used when
	 * nonzero, otherwise the theme's stroke width.
	 */
	private float thumbSizeRatio;
	private int trackThickness;
	private int disabledColor;
	private int trackColor;
	private int progressColor;
	/**
	 * Cached shader covering the whole track; onSizeChanged sets it to null so the next enabled
	 * draw rebuilds it for the current bounds, direction and colors.
	 */
	private LinearGradient gradient;
	private ObjectAnimator progressAnimator;
	/**
	 * 1 means horizontal, and any other value takes the vertical branches. With null attrs it
	 * stays 0, and trackThickness stays 0 as well.
	 */
	private int orientation;
	private Drawable thumbDrawable;
	private int thumbWidth;
	private int thumbHeight;
	private boolean hasCustomThumbSize = false;
	/**
	 * This is captured at construction, and again by setRTL, and is used only for the gradient
	 * direction. Geometry asks LayoutUtils on every layout and touch instead.
	 */
	private boolean rtl;

	public HorizontalSeekBar3(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HorizontalSeekBar3(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		thumbRect = new Rect();
		trackRect = new RectF();
		this.progressRect = new RectF();
		this.max = MAX;
		this.touchPoint = new PointF();
		rtl = RtlUtils.isRtl(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SEEK_BAR);
			orientation = a.getInt(AttrIds2.SEEK_BAR_ORIENTATION, 1);
			trackThickness = a.getDimensionPixelSize(AttrIds2.SEEK_BAR_THICKNESS, DimenUtils.dpToPx(context, 10f));
			thumbSizeRatio = a.getDimension(AttrIds2.SEEK_BAR_THUMB_SIZE, 0);
			hasCustomThumbSize = thumbSizeRatio != 0;
			a.recycle();
		}

		Theme theme = ThemeManager.getInstance().getColorTheme();
		thumbDrawable = theme.getAccentDrawable(context);
		if (thumbSizeRatio == 0) {
			thumbSizeRatio = theme.getStrokeWidth(context);
		}

		disabledColor = 0xFF808080;
		trackColor = theme.getBarColor();
		progressColor = theme.getPrimaryColor();
		this.gradientColors = theme.getGradientColors();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Clamps the coordinate to the track, converts its position to 0..100 by truncation and
	 * applies it as a user change, returning whether the value moved. With track left 20 and width
	 * 200, x = 70 gives fraction 0.25 and progress 25, or 75 in a right-to-left layout. Vertically
	 * the bottom is 0: with top 10 and bottom 210, y = 60 gives (210 - 60) * 100 / 200 = 75.
	 */
	private boolean setProgressFromTouch(float x, float y)
	{
		int progress;
		if (orientation == 1) {
			x = (x < trackRect.left) ? trackRect.left : x;
			x = (x > trackRect.right) ? trackRect.right : x;
			float fraction = (x - trackRect.left) / trackRect.width();
			progress = (int) ((LayoutUtils.isLayoutRtl(this) ? 1f - fraction : fraction) * 100f);
		} else {
			float top = trackRect.top;
			y = (y < top) ? top : y;
			float bottom = trackRect.bottom;
			progress = (int) (-((y > bottom ? bottom : y) - bottom) * 100 / trackRect.height());
		}
		if (progress != this.progress) {
			setProgressInternal(progress, true);
			return true;
		}
		return false;
	}

	private void drawProgress(Canvas canvas)
	{
		if (progress > 0) {
			// The gradient spans the full track, so the fill shows only the colors up to the
			// current position rather than the whole gradient squeezed into it.
			if (gradientColors != null) {
				if (isEnabled())
					setPaintShader(paint);
				else {
					paint.setShader(null);
					paint.setColor(disabledColor);
				}
			} else {
				paint.setShader(null);
				paint.setColor(isEnabled() ? progressColor : disabledColor);
			}
			float radius = trackThickness / 2f;
			canvas.drawRoundRect(progressRect, radius, radius, paint);
		}
	}

	private void drawTrack(Canvas canvas)
	{
		paint.setShader(null);
		paint.setColor(trackColor);
		float radius = trackThickness / 2f;
		canvas.drawRoundRect(trackRect, radius, radius, paint);
	}

	private void drawThumb(Canvas canvas)
	{
		if (thumbDrawable != null) {
			// Horizontally the drawable is rotated 90 degrees about the thumb's center, so its
			// height lies along the track; this is why onSizeChanged shortens a horizontal track
			// by thumbHeight too.
			if (orientation == 1) {
				canvas.save();
				canvas.rotate(90, thumbRect.left + thumbRect.width() / 2f, thumbRect.top + thumbRect.height() / 2f);
				thumbDrawable.setBounds(thumbRect);
				thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
				thumbDrawable.draw(canvas);
				canvas.restore();
			} else {
				thumbDrawable.setBounds(thumbRect);
				thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
				thumbDrawable.draw(canvas);
			}
		}
	}

	/**
	 * Only the coordinate along the track is tested: a DOWN whose x (y when vertical) falls within
	 * the track's or the thumb's span counts as a hit, whatever the other coordinate is.
	 */
	private boolean isTouchOnThumb(MotionEvent event)
	{
		boolean touchOnThumb;
		if (orientation == 1) {
			touchOnThumb = (event.getX() >= trackRect.left && event.getX() <= trackRect.right)
					|| (event.getX() >= thumbRect.left && event.getX() <= thumbRect.right);
		} else {
			touchOnThumb = (event.getY() >= trackRect.top && event.getY() <= trackRect.bottom)
					|| (event.getY() >= thumbRect.top && event.getY() <= thumbRect.bottom);
		}
		return touchOnThumb;
	}

	public int getMax()
	{
		return MAX;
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
	protected void onDraw(Canvas canvas)
	{
		drawTrack(canvas);
		drawProgress(canvas);
		drawThumb(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Width is thickness times ratio and height follows the drawable's aspect ratio: thickness
		// 10 and ratio 3 give width 30, and a 40 by 20 drawable then gives height 15.
		thumbWidth = (int) (trackThickness * thumbSizeRatio);
		thumbHeight = thumbWidth;

		if (thumbDrawable != null) {
			thumbHeight =
					(int) (thumbDrawable.getIntrinsicHeight() / (float) thumbDrawable.getIntrinsicWidth() * thumbWidth);
		}

		// The track is shortened by thumbHeight and centered, leaving half a thumb of room at each
		// end for the thumb at 0 and 100; w 300 with no padding and thumbHeight 20 gives a track
		// from 10 to 290.
		float trackWidth, trackHeight;
		if (orientation == 1) {
			trackWidth = w - getPaddingLeft() - getPaddingRight() - thumbHeight;
			trackHeight = trackThickness;
		} else {
			trackWidth = trackThickness;
			trackHeight = h - getPaddingTop() - getPaddingBottom() - thumbHeight;
		}
		trackRect.set(0, 0, trackWidth, trackHeight);
		trackRect.offset((w - trackWidth) / 2f, (h - trackHeight) / 2f);
		// progressRect starts as the whole track and one edge moves to the fraction: the right
		// edge, the left edge in a right-to-left layout, or the top when vertical. With the track
		// above, progress 25 puts the right edge at 10 + 280 * 0.25 = 80, and the thumb's center
		// sits on that edge.
		float fraction = (float) (progress / (float) max);
		progressRect.set(trackRect);
		if (orientation == 1) {
			if (LayoutUtils.isLayoutRtl(this)) {
				progressRect.left = trackRect.right - (trackRect.width() * fraction);
				progressRect.right = trackRect.right;
			} else {
				progressRect.right = (int) (trackRect.left + (trackRect.width() * fraction));
			}
		} else {
			progressRect.top = (int) (trackRect.top + (trackRect.height() * (1 - fraction)));
		}
		thumbRect.set(0, 0, thumbWidth, thumbHeight);

		int left, top;

		if (orientation == 1) {
			left = (int) ((LayoutUtils.isLayoutRtl(this) ? progressRect.left : progressRect.right) - thumbWidth / 2f);
			top = (int) ((h - thumbHeight) / 2f);
		} else {
			left = (int) ((w - thumbWidth) / 2f);
			top = (int) (progressRect.top - thumbHeight / 2f);
		}

		thumbRect.offset(left, top);
		gradient = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false lets a disabled bar, or a DOWN that misses the thumb, pass the gesture
		// on. Returning true below keeps the rest of the gesture coming here.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = isTouchOnThumb(event);
				if (pressed) {
					setProgressFromTouch(event.getX(), event.getY());
					if (listener != null) {
						listener.onStartTrackingTouch(this);
					}
				}
				return pressed;

			case MotionEvent.ACTION_MOVE:
				if (pressed) {
					setProgressFromTouch(event.getX(), event.getY());
				}
				break;

			// Only a gesture whose DOWN hit the thumb gets here, so a stop always follows a start.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				invalidate();
				if (listener != null) {
					listener.onStopTrackingTouch(this);
				}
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
		progress = (progress > max) ? max : progress;
		if (this.progress != progress) {
			setProgressInternal(progress, false);
		}
	}

	/**
	 * Cancels any running animation, clamps the target and animates from the current value over
	 * 1000 ms, each frame passing through setProgress and so reaching the listener. An equal
	 * target starts nothing.
	 */
	public void setProgressAnimation(int progress)
	{
		if (this.progressAnimator != null) {
			this.progressAnimator.cancel();
			this.progressAnimator = null;
		}
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}
		if (this.progress != progress) {
			this.progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
			this.progressAnimator.setDuration(1000);
			this.progressAnimator.start();
		}
	}

	/**
	 * Unchanged values are dropped, so listeners hear only real changes. Geometry is recomputed
	 * and a redraw requested before the listener runs, so the listener sees the new rectangles.
	 */
	public void setProgressInternal(int progress, boolean fromUser)
	{
		progress = (progress < 0) ? 0 : progress;
		progress = (progress > max) ? max : progress;
		if (this.progress != progress) {
			this.progress = progress;
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	public void setProgressWithoutAnimation(int progress)
	{
		if (this.progressAnimator != null) {
			this.progressAnimator.cancel();
			this.progressAnimator = null;
		}
		setProgress(progress);
	}

	/**
	 * Horizontal gradients run left to right, or right to left when rtl is set, and vertical ones
	 * run bottom to top. Start and end share one y (or x), so only the position along the track
	 * changes the color.
	 */
	private void setPaintShader(Paint mPaint)
	{
		if (gradient == null) {
			if (orientation == 1) {
				if (rtl)
					gradient = new LinearGradient(trackRect.right, trackRect.bottom / 2f, trackRect.left,
							trackRect.bottom / 2f, gradientColors, null, Shader.TileMode.CLAMP);
				else
					gradient =
							new LinearGradient(trackRect.left, trackRect.bottom / 2f, trackRect.right, trackRect.bottom / 2f,
									gradientColors, null, Shader.TileMode.CLAMP);
			} else {
				gradient =
						new LinearGradient(trackRect.right / 2f, trackRect.bottom, trackRect.right / 2f, trackRect.top,
								gradientColors, null, Shader.TileMode.CLAMP);
			}
		}
		if (mPaint != null)
			mPaint.setShader(gradient);
	}

	public void setRTL(boolean rtl)
	{
		this.rtl = rtl;
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	/**
	 * Re-reads the thumb, ratio and colors from the given theme, then rebuilds geometry because
	 * the thumb size may change; this also clears the cached gradient so the new colors are used.
	 */
	public void setStyleType(Theme theme)
	{
		thumbDrawable = theme.getAccentDrawable(getContext());
		if (!hasCustomThumbSize) {
			thumbSizeRatio = theme.getStrokeWidth(getContext());
		}
		trackColor = theme.getBarColor();
		progressColor = theme.getPrimaryColor();
		gradientColors = theme.getGradientColors();

		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}
}
