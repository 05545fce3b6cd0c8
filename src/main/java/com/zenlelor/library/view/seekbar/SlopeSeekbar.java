/*
 * Draws a horizontal seek bar shaped as a wedge with a flat bottom. The wedge is innerRadius tall
 * at the start and barHeight tall at the end, and a smaller wedge of the same slope fills it from
 * the start up to the progress position. A thumb drawable is drawn on top, and right-to-left
 * layouts mirror the shape. onSizeChanged derives a widened track, the usable width and the slope
 * from CustomSeekBar's trackBounds, and builds the background path. drawProgress rebuilds its own
 * path on each draw and reuses startArcBounds from that build.
 */
package com.zenlelor.library.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import util.RtlUtils;

import app.res.AttrIds2;

import drawable.ThumbDrawable;

import app.theme.ThemeManager;

public class SlopeSeekbar extends CustomSeekBar {

    private int innerRadius;
    private int backgroundColor;
    private int progressColor;
    private int[] gradientColors;
    private Paint paint;
    private Path backgroundPath;
    private Path progressPath;
    private Rect trackBounds2;
    private RectF startArcBounds, endArcBounds;
    private float trackWidth, progressScale;
    private Shader progressShader;
    private ThumbDrawable thumbDrawable;

    public SlopeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlopeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The theme's primary color is the default progress color and the thumb's outer color.
        final int color = ThemeManager.getInstance().getColorTheme().getPrimaryColor();
        final TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds2.SlopeSeekbar);
        // The defaults give a three-step bar (0..2) that starts in the middle; the touch radius
        // equals the thumb radius.
        maxProgress = ta.getInt(AttrIds2.SlopeSeekbar_max, 2);
        progress = ta.getInt(AttrIds2.SlopeSeekbar_progress, 1);
        barHeight = (int) ta.getDimension(AttrIds2.SlopeSeekbar_barHeight, 10F);
        // The default start height is a sixth of barHeight.
        innerRadius = (int) ta.getDimension(AttrIds2.SlopeSeekbar_innerRadius, barHeight / 6F);
        touchRadius = thumbRadius = (int) ta.getDimension(AttrIds2.SlopeSeekbar_thumbRadius, 20F);
        backgroundColor = ta.getInt(AttrIds2.SlopeSeekbar_progressBackgroundColor, Color.GRAY);
        progressColor = ta.getInt(AttrIds2.SlopeSeekbar_progressColor, color);
        ta.recycle();
        backgroundPath = new Path();
        progressPath = new Path();
        trackBounds2 = new Rect();
        startArcBounds = new RectF();
        endArcBounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        thumbDrawable = new ThumbDrawable();
        setThumbColors(Color.WHITE, color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // thumbRadius - x equals sqrt(r² - (h/2)²), the horizontal distance from the thumb centre
        // to where its circle crosses the track's top and bottom edges. With r 20 and height 24,
        // sqrt(400 - 144) = 16 and x = 4, so trackBounds2 is widened by 16 px on each side.
        final int x = (int) (thumbRadius - Math.sqrt((Math.pow(thumbRadius, 2) - Math.pow(trackBounds.height() / 2f, 2))));
        trackBounds2.set(trackBounds);
        trackBounds2.inset(-(thumbRadius - x), 0);
        // In left-to-right layouts barHeight is subtracted, leaving room for the full-height end
        // arc at the far end; in RTL the whole width is used.
        trackWidth = Math.abs(trackBounds2.width() - (RtlUtils.isRtl(getContext()) ? 0 : barHeight));
        // Growth of the progress end arc per pixel of progress, set so that it reaches barHeight
        // at full width: innerRadius 4, barHeight 24 and trackWidth 200 give 0.1, and 4 + 0.1 ×
        // 200 = 24.
        progressScale = Math.abs(barHeight - innerRadius) / trackWidth;
        buildBackgroundPath();
    }

    private void buildBackgroundPath() {
        backgroundPath.reset();
        startArcBounds.set(0, 0, innerRadius, innerRadius);
        endArcBounds.set(0, 0, barHeight, barHeight);
        final float s;
        if (RtlUtils.isRtl(getContext())) {
            startArcBounds.offsetTo(trackBounds2.right - innerRadius, trackBounds2.bottom - innerRadius);
            endArcBounds.offsetTo(trackBounds2.left, trackBounds2.bottom - barHeight);
            s = 180;
        } else {
            startArcBounds.offsetTo(trackBounds2.left, trackBounds2.bottom - innerRadius);
            endArcBounds.offsetTo(trackBounds2.right - barHeight, trackBounds2.bottom - barHeight);
            s = -180;
        }
        // Angles run clockwise from the positive x axis. In LTR the first arc goes from the top of
        // the small start circle counter-clockwise round its left side to its bottom. The second
        // goes from the bottom of the end circle round its right side to its top. The path joins
        // the two arcs with a straight bottom edge, and close adds the sloping top edge. RTL swaps
        // the positions and uses positive sweeps to mirror this.
        backgroundPath.arcTo(startArcBounds, -90, s, false);
        backgroundPath.arcTo(endArcBounds, 90, s, false);
        backgroundPath.close();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        paint.setShader(null);
        paint.setColor(backgroundColor);
        canvas.drawPath(backgroundPath, paint);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (progressShader != null) {
            paint.setShader(progressShader);
        } else {
            paint.setShader(null);
            paint.setColor(progressColor);
        }

        progressPath.reset();
        // The same shape cut at the progress position: with trackWidth 200, maxProgress 2 and
        // progress 1, progressWidth is 100 and the end arc's diameter is 4 + 0.1 × 100 = 14,
        // aligned to the track bottom.
        final float progressWidth = trackWidth * progress * 1F / maxProgress;
        final float bottomRadius = innerRadius + progressScale * progressWidth;
        final float s;
        // endArcBounds is reused here; the background path was already built from it, so
        // overwriting it leaves the background unchanged.
        endArcBounds.set(0.0F, 0.0F, bottomRadius, bottomRadius);
        if (RtlUtils.isRtl(getContext())) {
            // At zero progress in RTL the end arc moves left by innerRadius, so it lands on the
            // start arc at the right edge.
            endArcBounds.offsetTo(trackBounds2.right - progressWidth - (progressWidth == 0 ? innerRadius : 0), trackBounds2.bottom - bottomRadius);
            s = 180.0F;
        } else {
            endArcBounds.offsetTo(trackBounds2.left + progressWidth, trackBounds2.bottom - bottomRadius);
            s = -180.0F;
        }
        progressPath.arcTo(startArcBounds, -90.0F, s, false);
        progressPath.arcTo(endArcBounds, 90.0F, s, false);
        progressPath.close();
        canvas.drawPath(progressPath, paint);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);
        if (gradientColors != null && progress < gradientColors.length) {
            thumbDrawable.setColor(gradientColors[progress]);
        }
    }

    /**
     * set the colors of the Thumb
     *
     * @param innerColor inner color
     * @param outerColor outer color
     */
    public void setThumbColors(int innerColor, int outerColor) {
        // Colors take effect on the next draw; no invalidate is requested here.
        thumbDrawable.setColors(innerColor, outerColor);
    }

    /**
     * set the background color of ProgressBar
     *
     * @param color Progress Background Color
     */
    public void setProgressBackgroundColor(int color) {
        // Used by drawBackground on the next draw; nothing is invalidated here.
        backgroundColor = color;
    }

    /**
     * set the Color of progress
     *
     * @param color progress color
     */
    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setThumbInnerRadiusRatio(float ratio) {
        thumbDrawable.setInnerRadiusRatio(ratio);
    }

}
