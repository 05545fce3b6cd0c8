/*
 * Draws a column of horizontal bars, each running from the left padding to a half-round right end,
 * with lengths rising to the middle row and falling again. draw relies on measure for the row
 * count and sizes, and on updateLayout for the gradient and the outline scale. Before measure
 * runs, count is zero and nothing is painted. Each frame paints a dim pass over all rows. When
 * highlighting or audio reaction is on, it then lights rows from the bottom by level, and finally
 * it strokes every row's outline.
 */
package visualizer.bars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.Theme;
import app.theme.ThemeManager;

import util.DimenUtils;

import com.zenlelor.library.view.visualizer2.VisualizerView;

public class OutlineRingRenderer extends VisualizerRenderer {

	private final Path path;
	private final RectF rect;

	private final Paint strokePaint;
	private final float strokeWidth;
	private float scaleX, scaleY;
	private float centerX, centerY;

	private float gap;
	private float totalWidth;
	private float thickness;

	private int count;

	public OutlineRingRenderer(Context context,
							   VisualizerView view,
							   int mode,
							   boolean mirrored) {
		super(context, view, mode, mirrored);

		this.context = context;

		Theme theme = ThemeManager.getInstance().getColorTheme();

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xFF1F1F1E);
		strokeWidth = DimenUtils.dpToPx(context, 1.6F);
		strokePaint.setStrokeWidth(strokeWidth);
		path = new Path();
		rect = new RectF();

		colors = theme.getGradientColors();

		int margin = DimenUtils.dpToPx(context, 16F);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The bottom margin is dropped in mode 1, and the side margin goes to the start edge when
		// mirrored, otherwise to the end edge; any other layout params type leaves the view
		// untouched.
		if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).topMargin = margin;
			((LinearLayout.LayoutParams) lp).bottomMargin = mode == 1 ? 0 : margin;
			((LinearLayout.LayoutParams) lp).setMarginStart(mirrored ? margin : 0);
			((LinearLayout.LayoutParams) lp).setMarginEnd(mirrored ? 0 : margin);
		} else if (lp instanceof ConstraintLayout.LayoutParams) {
			((ConstraintLayout.LayoutParams) lp).topMargin = margin;
			((ConstraintLayout.LayoutParams) lp).bottomMargin = mode == 1 ? 0 : margin;
			((ConstraintLayout.LayoutParams) lp).setMarginStart(mirrored ? margin : 0);
			((ConstraintLayout.LayoutParams) lp).setMarginEnd(mirrored ? 0 : margin);
		} else {
			return;
		}
		view.setLayoutParams(lp);
	}

	private void drawRing(Canvas c, int i, float level, BarBounds bounds) {
		buildRingPath(i, level, bounds);
		c.drawPath(path, strokePaint);
	}

	private void drawRingScaled(Canvas c, int i, float level, BarBounds bounds) {
		buildRingPath(i, level, bounds);
		c.drawPath(path, strokePaint);
	}

	/**
	 * start and end count rows from the bottom, since row count-1 is the lowest; an end below
	 * start, such as end -1, draws nothing.
	 */
	private void drawRings(Canvas c, int start, int end, float level, BarBounds bounds) {
		for (int i = count - 1 - start; i >= count - 1 - end; i--) {
			drawRing(c, i, level, bounds);
		}
	}

	private void buildRingPath(int i, float level, BarBounds bounds) {
		// Rows grow wider towards the middle row and narrower again after it
		int center = (count - 1) / 2;
		float radius = thickness / 2;
		// Math.max keeps step finite when center is 0, as with one or two rows. With thickness and
		// gap 8, totalWidth 40 and five rows, radius is 4, max 36, min 12 and step 12, so the cap
		// centres x run 12, 24, 36, 24, 12 from the top row down.
		float max = totalWidth - radius, min = gap * 2 - radius,
				step = (max - min) / Math.max(1, center), x = max;
		if (i < center) {
			x = min + step * i;
		} else if (i > center) {
			x -= step * (i - center);
		}

		float barHeight = thickness * level;
		int h = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
		float bottom = h - (count - i - 1) * (gap + thickness);

		path.reset();
		rect.set(x - radius, bottom - thickness, x + radius, bottom);
		// Above half height the arc starts degree above the horizontal and runs down to the bottom
		// point, so level 1 gives asin(1) = 90 and the whole right half. Otherwise only the lower
		// arc from degree is kept, so level 0.5 gives 0, the lower quarter.
		if (barHeight > thickness / 2) {
			int degree = (int) (Math.asin((barHeight / radius) - 1.0F) / Math.PI * 180);
			path.arcTo(rect, 360 - degree, degree);
			path.arcTo(rect, 0, 90);
		} else {
			int degree = (int) (Math.asin((1.0F - barHeight / radius)) / Math.PI * 180);
			path.arcTo(rect, degree, 90 - degree);
		}

		path.lineTo(bounds.getPaddingLeft(), bottom);
		path.lineTo(bounds.getPaddingLeft(), bottom - barHeight);

		path.close();
	}

	@Override
	public void draw(Canvas c, BarBounds bounds) {
		strokePaint.setAlpha(0x4C);

		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setShader(shader);
		drawRings(c, 0, count - 1, 1F, bounds);

		if (highlightEnabled || audioReactive) {
			if (shader != null) {
				strokePaint.setAlpha(0xFF);
				strokePaint.setStyle(Paint.Style.FILL);
				strokePaint.setShader(shader);
			}

			// With 10 rows and level 0.37, three rows are fully lit and the fourth from the bottom
			// is drawn at about 0.7.
			float ratio = Math.max(0F, Math.min(1F, level));
			int fullCount = (int) (count * ratio);
			drawRings(c, 0, fullCount - 1, 1F, bounds);

			float barLevel = ratio * count - fullCount;
			if (barLevel > 0F) {
				drawRings(c, fullCount, fullCount, barLevel, bounds);
			}
		}

		strokePaint.setAlpha(0xFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setShader(null);
		c.save();

		// Shrink the outlines so the stroke stays inside the view
		c.scale(scaleX, scaleY, centerX, centerY);
		for (int i = count - 1; i >= 0; i--) {
			drawRingScaled(c, i, 1F, bounds);
		}

		c.restore();
	}

	@Override
	public int[] measure(BarBounds bounds) {
		int h = (int) (bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom() - strokeWidth);
		thickness = gap = DimenUtils.dpToPx(context, 8F);
		totalWidth = gap * 5;

		// n rows take n thicknesses and n-1 gaps. With an 8px thickness and gap and h 100, count
		// is 6 using 88px, and the 12px left over widens each gap to 10.
		count = (int) ((h + gap) / (thickness + gap));
		// Spread the remaining space over the gaps
		float extra = h - (count * (thickness + gap) - gap);
		if (extra > 0) {
			gap += extra / count;
		}

		int width = (int) (totalWidth + bounds.getPaddingLeft() + bounds.getPaddingRight());
		return new int[] { width, bounds.getHeight() };
	}

	@Override
	public void updateLayout(BarBounds bounds) {
		super.updateLayout(bounds);
		// A 100px wide view with a 4px stroke scales by 0.96, pulling each side 2px toward the
		// centre so the outline stroke stays inside the view.
		scaleX = 1.0F - (strokeWidth / bounds.getWidth());
		scaleY = 1.0F - (strokeWidth / bounds.getHeight());
		centerX = bounds.getWidth() / 2F;
		centerY = bounds.getHeight() / 2F;
	}
}
