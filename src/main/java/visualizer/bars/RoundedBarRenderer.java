/*
 * Draws two side-by-side columns of stacked rounded rectangles on a themed slider background; each
 * corner radius is a quarter of the segment height. measure derives the segment height, column
 * width and count from the content height. draw paints every segment faintly, then fills from the
 * bottom by level, with one partly filled segment for the remainder. drawBar traces a partial fill
 * with the same corner arcs, so the fill follows the segment outline.
 */
package visualizer.bars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.Theme;
import app.theme.ThemeManager;

import util.DimenUtils;

import com.zenlelor.library.view.visualizer2.VisualizerView;

public class RoundedBarRenderer extends VisualizerRenderer {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	private float barSize;
	private float columnWidth;
	private float gap;

	private int barCount;

	public RoundedBarRenderer(Context context,
							  VisualizerView view,
							  int mode,
							  boolean mirrored,
							  float widthFactor,
							  float spaceFactor) {
		super(context, view, mode, mirrored, widthFactor, spaceFactor);

		this.context = context;

		Theme theme = ThemeManager.getInstance().getColorTheme();
		colors = theme.getGradientColors();

		int padding = DimenUtils.dpToPx(context, 6F);
		view.setBackgroundResource(theme.getSliderRes());
		view.setPadding(padding, padding, padding, padding);

		int vp = DimenUtils.dpToPx(context, 16F), hp = DimenUtils.dpToPx(context, 12F);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// 12dp left and right margins and 16dp top and bottom; other layout params types are left
		// unchanged.
		if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).leftMargin = ((LinearLayout.LayoutParams) lp).rightMargin = hp;
			((LinearLayout.LayoutParams) lp).topMargin = ((LinearLayout.LayoutParams) lp).bottomMargin = vp;
		} else if (lp instanceof ConstraintLayout.LayoutParams) {
			((ConstraintLayout.LayoutParams) lp).leftMargin = ((ConstraintLayout.LayoutParams) lp).rightMargin = hp;
			((ConstraintLayout.LayoutParams) lp).topMargin = ((ConstraintLayout.LayoutParams) lp).bottomMargin = vp;
		} else {
			return;
		}
		view.setLayoutParams(lp);
	}

	private void drawBar(Canvas c, int i, float level, BarBounds bounds) {
		int h = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

		// The local rect is the corner diameter and middle is the straight run of the side between
		// the corners. This local shadows the RectF field, which is reached through this.rect.
		float radius = barSize / 4, rect = radius * 2, middle = barSize - rect;
		// The fill rises from barBottom, the lower edge on screen, toward barTop, barSize above
		// it.
		float barBottom = h - (barCount - i - 1) * (gap + barSize), barTop = barBottom - barSize, barHeight = barSize * level;

		path.reset();
		// With barSize 20, radius is 5 and middle 10. Level 0.1 gives a fill of 2, a chord at
		// asin(0.6) truncated to 36 degrees. Level 0.5 gives 10, the bottom corners with a flat
		// top. Level 0.9 gives 18, above 15, so the top corners are drawn 36 degrees in, reaching
		// 90 at level 1.
		if (barHeight > barSize - radius) {
			this.rect.set(columnWidth - rect, barBottom - rect, columnWidth, barBottom);
			// The right corner runs from the right edge down to the bottom and the left corner
			// from the bottom to the left edge. arcTo joins separated arcs with straight lines,
			// which form the bottom and the sides.
			path.arcTo(this.rect, 0, 90);
			this.rect.set(0, barBottom - rect, rect, barBottom);
			path.arcTo(this.rect, 90, 90);

			int degree = (int) (Math.asin(Math.max(0.0, Math.min(1, (barHeight - radius - middle) * 1.0 / radius))) * 180 / Math.PI);
			this.rect.set(0, barTop, rect, barTop + rect);
			path.arcTo(this.rect, 180, degree);
			this.rect.set(columnWidth - rect, barTop, columnWidth, barTop + rect);
			path.arcTo(this.rect, 360 - degree, degree);
		} else if (barHeight >= radius) {
			this.rect.set(columnWidth - rect, barBottom - rect, columnWidth, barBottom);
			path.arcTo(this.rect, 0, 90);
			this.rect.set(0, barBottom - rect, rect, barBottom);
			path.arcTo(this.rect, 90, 90);
			path.lineTo(0, barBottom - barHeight);
			path.lineTo(columnWidth, barBottom - barHeight);
		} else {
			// Both bottom corners are trimmed to the same angle, keeping the sliver symmetric.
			int degree = (int) (Math.asin(Math.max(0.0, Math.min(1, 1.0 - barHeight * 1.0 / radius))) * 180 / Math.PI);
			this.rect.set(columnWidth - rect, barBottom - rect, columnWidth, barBottom);
			path.arcTo(this.rect, degree, 90 - degree);
			this.rect.set(0, barBottom - rect, rect, barBottom);
			path.arcTo(this.rect, 90, 90 - degree);
		}

		path.close();
		c.drawPath(path, paint);
	}

	private void drawColumns(Canvas c, int start, int end, float level, BarBounds bounds) {
		for (int i = 0; i < 2; i++) {
			c.translate(i * (columnWidth + gap), 0);
			for (int j = barCount - 1 - start; j >= barCount - 1 - end; j--) {
				drawBar(c, j, level, bounds);
			}
			c.translate(-i * (columnWidth + gap), 0);
		}
	}

	@Override
	public void draw(Canvas c, BarBounds bounds) {
		c.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());

		paint.setAlpha(0x19);

		paint.setShader(shader);
		drawColumns(c, 0, barCount - 1, 1F, bounds);
		if (highlightEnabled || audioReactive) {
			if (shader != null) {
				paint.setAlpha(0xFF);
				paint.setShader(shader);
			}

			// With 7 segments and level 0.5, three segments are full and the fourth from the
			// bottom is half filled.
			float ratio = Math.max(0F, Math.min(1F, level));
			int fullCount = (int) (barCount * ratio);
			drawColumns(c, 0, fullCount - 1, 1F, bounds);

			float barLevel = ratio * barCount - fullCount;
			if (barLevel > 0F) {
				drawColumns(c, fullCount, fullCount, barLevel, bounds);
			}
		}

		c.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
	}

	@Override
	public int[] measure(BarBounds bounds) {
		int h = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

		// gap is set first and scales both sizes: gapRatio times it is the segment height, and
		// barWidthRatio times it is the column width.
		barSize = gapRatio * (gap = DimenUtils.dpToPx(context, 2F));
		columnWidth = barWidthRatio * gap;

		// With gap 4, a segment of 10 and h 100, count is 7 using 94px, and the 6px left over adds
		// about 0.86 to gap. The barCount check keeps the division away from zero.
		barCount = (int) ((h + gap) / (barSize + gap));
		// Spread the remaining space over the gaps
		float extra = h - (barCount * (barSize + gap) - gap);
		if (extra > 0 && barCount > 0) {
			gap += extra / barCount;
		}

		// Two columns with the widened gap between them, plus the horizontal padding.
		int width = (int) (columnWidth * 2 + gap + bounds.getPaddingLeft() + bounds.getPaddingRight());
		return new int[]{ width, bounds.getHeight() };
	}

	@Override
	public void updateLayout(BarBounds bounds) {
		super.updateLayout(bounds);
	}
}
