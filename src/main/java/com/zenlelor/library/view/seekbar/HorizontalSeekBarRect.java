/*
 * Draws the bar as 27 rectangular segments plus a thumb drawable, using HorizontalSeekBarBase for
 * touch, animation and a 0 to 1000 value. onMeasure sizes the thumb from the bar thickness and
 * fixes the cross-axis size. onSizeChanged uses that thumb size to lay out the track and the
 * segment length. Each draw paints every segment in the background color, then the filled ones in
 * the progress color or gradient, then places the thumb, whose rect the touch hit test reuses.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.res.AttrIds2;
import app.theme.Theme;
import app.theme.ThemeManager;

import util.DrawableStates;
import util.LayoutUtils;

public class HorizontalSeekBarRect extends HorizontalSeekBarBase
{
	/**
	 * Track bounds inside the view; segment positions, thumb placement and touch mapping are all
	 * measured against it.
	 */
	private final RectF trackRect3;

	private int viewHeight;
	private int viewWidth;
	private int thumbWidth;
	private int thumbHeight;

	private Drawable thumbDrawable;
	private int barThickness;
	private int backgroundColor;
	private int disabledColor;
	private int progressColor;
	private int[] gradientColors;

	private String colorsString = null;
	private LinearGradient gradient;
	private int orientation;
	private float segmentSpacing;
	private float segmentWidth;
	private float segmentHeight;

	public HorizontalSeekBarRect(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HorizontalSeekBarRect(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		Theme theme = ThemeManager.getInstance().getColorTheme();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SEEK_BAR);
			barThickness = a.getDimensionPixelOffset(AttrIds2.SEEK_BAR_THICKNESS, 24);
			thumbDrawable = a.getDrawable(AttrIds2.SEEK_BAR_THUMB);
			backgroundColor = a.getColor(AttrIds2.SEEK_BAR_BACKGROUND_COLOR, 0xFF000000);
			disabledColor = a.getColor(AttrIds2.SEEK_BAR_DISABLED_COLOR, 0xB3FFFFFF);
			progressColor = a.getColor(AttrIds2.SEEK_BAR_PROGRESS_COLOR, 0xFF00FF00);
			colorsString = a.getString(AttrIds2.SEEK_BAR_GRADIENT_COLORS);
			orientation = a.getInt(AttrIds2.SEEK_BAR_ORIENTATION, 1);
			a.recycle();
		}

		trackRect3 = new RectF();
		if (thumbDrawable == null) {
			thumbDrawable = theme.getAccentDrawable(context);
		}
	}

	// The bar is made of 27 segments separated by 26 gaps.
	private void drawSegmentBar(Canvas canvas)
	{
		trackPaint.setShader(null);
		trackPaint.setColor(backgroundColor);
		// All segments are painted first with backgroundColor as the unfilled background, and the
		// filled ones are drawn over them.
		drawSegmentRange(canvas, 0, 26, 1f);
		// Colors are parsed on first use and cached; while parsing yields null the plain progress
		// color is used and parsing is tried again on the next draw.
		if (gradientColors == null) {
			gradientColors = parseColors(colorsString);
		}
		if (gradientColors != null) {
			if (isEnabled())
				setPaintShader(trackPaint);
			else {
				trackPaint.setShader(null);
				trackPaint.setColor(disabledColor);
			}
		} else {
			trackPaint.setShader(null);
			trackPaint.setColor(isEnabled() ? progressColor : disabledColor);
		}
		// Example: progress 500 gives 13.5, so segments 0..12 are drawn whole and segment 13 at
		// half length. Progress 0 gives fullCount 0, and the range 0..-1 draws nothing.
		float count = Math.max(0f, Math.min(1f, progress / 1000f)) * 27;
		int fullCount = (int) count;
		drawSegmentRange(canvas, 0, fullCount - 1, 1f);
		float partial = count - fullCount;
		if (partial > 0) drawSegmentRange(canvas, fullCount, fullCount, partial);
	}

	/**
	 * A partial segment keeps the edge toward the track's start (left, right in a right-to-left
	 * layout, bottom when vertical) and is shortened by scale. progressRect is reused as scratch
	 * space.
	 */
	private void drawSegment(Canvas canvas, int pos, float scale)
	{
		// Horizontally segment pos begins pos * (segmentWidth + segmentSpacing) from the track's
		// left, or is mirrored from its right edge in a right-to-left layout, and is barThickness
		// tall. Vertically segments stack upward from the track's bottom and span the track's
		// width.
		if (orientation == 1) {
			float left = (LayoutUtils.isLayoutRtl(this)) ?
					(trackRect3.width() - segmentWidth * scale - pos * (segmentWidth + segmentSpacing)) :
					((segmentWidth + segmentSpacing) * pos);
			progressRect.set(left, 0, left + (segmentWidth * scale), barThickness);
			progressRect.offset(trackRect3.left, trackRect3.top);
		} else {
			float top = trackRect3.bottom - pos * (segmentSpacing + segmentHeight);
			progressRect.set(trackRect3.left, top - (segmentHeight * scale), trackRect3.right, top);
		}

		canvas.drawRect(progressRect, trackPaint);
	}

	/**
	 * Draws the inclusive range start..finalCount at one scale; an end below start draws nothing
	 * and negative indices are skipped.
	 */
	private void drawSegmentRange(Canvas canvas, int start, int finalCount, float scale)
	{
		int index = start;
		while (index <= finalCount) {
			if (index >= 0) {
				drawSegment(canvas, index, scale);
			}
			index++;
		}
	}

	private void drawThumb(Canvas canvas)
	{
		if (thumbDrawable != null) {
			// The thumb rect is rebuilt on each draw, so isTouchOnTrack tests against the position
			// last drawn.
			float fraction = progress / 1000f;
			thumbRect.set(0, 0, thumbWidth, thumbHeight);
			if (orientation == 1) {
				// Horizontally the thumb's left edge, not its center, is placed fraction of the
				// track width past the left padding (mirrored right to left), and the drawable is
				// then rotated 90 degrees about its center.
				float trackLeft = (LayoutUtils.isLayoutRtl(this)) ? (1 - fraction) * trackRect3.width() : fraction * trackRect3.width();
				thumbRect.offsetTo((int) (getPaddingLeft() + trackLeft), getPaddingTop());
				canvas.save();
				canvas.rotate(90, thumbRect.left + thumbRect.width() / 2f, thumbRect.top + thumbRect.height() / 2f);
				thumbDrawable.setBounds(thumbRect);
				thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
				thumbDrawable.draw(canvas);
				canvas.restore();
			} else {
				int left = (int) ((viewWidth - thumbWidth) / 2f);
				float trackTop = trackRect3.bottom - (trackRect3.height() * fraction);
				int top = (int) (trackTop - thumbHeight / 2f);
				thumbRect.set(left, top, left + thumbWidth, top + thumbHeight);
				thumbDrawable.setBounds(thumbRect);
				thumbDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
				thumbDrawable.draw(canvas);
			}
		}
	}

	/**
	 * Maps the touch to 0..1000 and applies it as a user change; the base call has no effect. With
	 * track left 50 and width 400, x = 150 gives 0.25 and progress 250, or 750 right to left.
	 * Vertically the bottom is 0 and the top 1000, and coordinates past the track clamp to its
	 * ends.
	 */
	@Override
	public boolean setProgressFromTouch(float x, float y)
	{
		super.setProgressFromTouch(x, y);
		int progress;
		if (orientation == 1) {
			x = (x < trackRect3.left) ? trackRect3.left : x;
			float progressWidth = ((x > trackRect3.right) ? trackRect3.right : x) - trackRect3.left;
			progressWidth /= trackRect3.width();
			progress = (LayoutUtils.isLayoutRtl(this)) ? (int) (1000.0f * (1.0f - progressWidth)) : (int) (1000.0f * progressWidth);
		} else {
			float top = trackRect3.top;
			y = y < top ? top : y;
			float bottom = trackRect3.bottom;
			y = y > bottom ? bottom : y;
			progress = (int) ((-(y - bottom) * 1000) / trackRect3.height());
		}
		if (progress != this.progress) {
			setProgressInternal(progress, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean isTouchOnTrack(MotionEvent event)
	{
		super.isTouchOnTrack(event);
		// Only the coordinate along the track is compared with the track's and the thumb's spans;
		// the other coordinate is ignored.
		if (orientation == 1) {
			return (event.getX() >= trackRect3.left && event.getX() <= trackRect3.right)
					|| (event.getX() >= thumbRect.left && event.getX() <= thumbRect.right);
		}
		return (event.getY() >= trackRect3.top && event.getY() <= trackRect3.bottom)
				|| (event.getY() >= thumbRect.top && event.getY() <= thumbRect.bottom);
	}

	/**
	 * The gradient covers the whole track and runs left to right (bottom to top when vertical). In
	 * right-to-left layouts parseColors has already reversed the colors, which puts the first
	 * listed color at the right, where filling starts.
	 */
	private void setPaintShader(Paint paint)
	{
		if (gradient == null) {
			if (orientation == 1) {
				gradient = new LinearGradient(trackRect3.left, trackRect3.bottom / 2f, trackRect3.right, trackRect3.bottom / 2f,
						gradientColors, null, Shader.TileMode.CLAMP);
			} else {
				gradient = new LinearGradient(trackRect3.right / 2f, trackRect3.bottom, trackRect3.right / 2f, trackRect3.top,
						gradientColors, null, Shader.TileMode.CLAMP);
			}
		}
		if (paint != null) paint.setShader(gradient);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawSegmentBar(canvas);
		drawThumb(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Thumb width is 4.75 times the bar thickness, so 24 gives 114, and height follows the
		// drawable's aspect ratio. Only the cross axis is set from padding and thumb size; the
		// length along the bar keeps its measured value.
		thumbWidth = (int) (barThickness * 4.75f);
		thumbHeight = thumbWidth;

		if (thumbDrawable != null) {
			thumbHeight =
					(int) (thumbDrawable.getIntrinsicHeight() / (float) thumbDrawable.getIntrinsicWidth() * thumbWidth);
		}

		int measuredWidth, measuredHeight;
		if (orientation == 1) {
			measuredWidth = getMeasuredWidth();
			measuredHeight = getPaddingTop() + thumbHeight + getPaddingBottom();
		} else {
			measuredWidth = getPaddingLeft() + thumbWidth + getPaddingRight();
			measuredHeight = getMeasuredHeight();
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;

		float trackWidth, trackHeight;
		if (orientation == 1) {
			trackWidth = w - getPaddingLeft() - getPaddingRight() - thumbHeight;
			trackHeight = barThickness;
		} else {
			trackWidth = barThickness;
			trackHeight = h - getPaddingTop() - getPaddingBottom() - thumbHeight;
		}

		trackRect3.set(0, 0, trackWidth, trackHeight);
		trackRect3.offset((viewWidth - trackWidth) / 2, (viewHeight - trackHeight) / 2);

		// Gaps are half the bar thickness and 27 segments share the rest: thickness 24 gives gaps
		// of 12, and a 1000 px track gives (1000 - 26 * 12) / 27, about 25.5 px per segment. Only
		// the length along the bar's orientation is computed.
		segmentSpacing = barThickness / 2f;

		if (orientation == 1) {
			segmentWidth = (trackRect3.width() - segmentSpacing * 26f) / 27f;
		} else {
			segmentHeight = (trackRect3.height() - segmentSpacing * 26f) / 27f;
		}

		// Clearing the shader makes the next filled draw rebuild it for the new track.
		gradient = null;
	}
}
