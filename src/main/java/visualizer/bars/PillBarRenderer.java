/*
 * Draws five identical columns of stacked pill-shaped segments inside a themed slider background.
 * measure picks the segment size and count from the content height. draw translates to the content
 * area and paints every segment dim. It then fills segments from the bottom of each column
 * according to level, drawing one segment partly for the fraction left over. drawBar builds each
 * outline from arcs, so a partial fill keeps the pill's rounded bottom.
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

public class PillBarRenderer extends VisualizerRenderer {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	private float gap;
	private float barSize;
	private float barHeight;

	private int barCount;

	public PillBarRenderer(Context context,
						   VisualizerView view,
						   int mode,
						   boolean mirrored,
						   float widthFactor,
						   float spaceFactor) {
		super(context, view, mode, mirrored, widthFactor, spaceFactor);

		Theme theme = ThemeManager.getInstance().getColorTheme();
		colors = theme.getGradientColors();
		color = 0xFF212226;

		int padding = DimenUtils.dpToPx(context, 6F);
		view.setBackgroundResource(theme.getSliderRes());
		view.setPadding(padding, padding, padding, padding);

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Outside mode 1 the view gets 28dp side margins and no vertical margin. In mode 1 it gets
		// 8dp top and bottom, with 6dp and 10dp side margins swapped by mirrored. Other layout
		// params types are left as they are.
		if (lp instanceof LinearLayout.LayoutParams) {
			if (mode != 1) {
				int margin = DimenUtils.dpToPx(context, 28F);
				((LinearLayout.LayoutParams) lp).setMargins(margin, 0, margin, 0);
			} else {
				((LinearLayout.LayoutParams) lp).topMargin = ((LinearLayout.LayoutParams) lp).bottomMargin
						= DimenUtils.dpToPx(context, 8F);
				((LinearLayout.LayoutParams) lp).setMarginStart(DimenUtils.dpToPx(context, mirrored ? 6F : 10F));
				((LinearLayout.LayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(context, mirrored ? 10F : 6F));
			}
		} else if (lp instanceof ConstraintLayout.LayoutParams) {
			if (mode != 1) {
				int margin = DimenUtils.dpToPx(context, 28F);
				((ConstraintLayout.LayoutParams) lp).setMargins(margin, 0, margin, 0);
			} else {
				((ConstraintLayout.LayoutParams) lp).topMargin = ((ConstraintLayout.LayoutParams) lp).bottomMargin
						= DimenUtils.dpToPx(context, 8F);
				((ConstraintLayout.LayoutParams) lp).setMarginStart(DimenUtils.dpToPx(context, mirrored ? 6F : 10F));
				((ConstraintLayout.LayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(context, mirrored ? 10F : 6F));
			}
		} else {
			return;
		}
		view.setLayoutParams(lp);
	}

	/**
	 * barSize is the pill's width and barHeight its height; row barCount-1 rests on the content
	 * bottom.
	 */
	private void drawBar(Canvas c, int i, float level, BarBounds bounds) {
		int h = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

		float radius = barSize / 2;
		float bottom = h - (barCount - i - 1) * (gap + barHeight);
		float top = bottom - barHeight, barH = barHeight * level;

		path.reset();
		// With radius 4 and barHeight 20, level 0.5 gives barH 10, drawn as the bottom cap with a
		// flat top 10 above bottom. Level 0.1 gives barH 2, below radius, so degree is asin(0.5) =
		// 30 and a chord arc runs from 30 to 150. Above 16, part of the top cap is added, reaching
		// 90 degrees per side at level 1.
		if (barH > barHeight - radius) {
			rect.set(0, bottom - barSize, barSize, bottom);
			path.arcTo(rect, 0, 180);
			path.lineTo(0, top + radius);
			rect.set(0, top, barSize, top + barSize);
			int degree = (int) (Math.asin(Math.max(0.0, Math.min(1, (barH + radius - barHeight) * 1.0 / radius))) * 180 / Math.PI);
			path.arcTo(rect, 180, degree);
			path.arcTo(rect, 360 - degree, degree);
		} else if (barH >= radius) {
			rect.set(0, bottom - barSize, barSize, bottom);
			path.arcTo(rect, 0, 180);
			path.lineTo(0, bottom - barH);
			path.lineTo(barSize, bottom - barH);
		} else {
			rect.set(0, bottom - barSize, barSize, bottom);
			int degree = (int) (Math.asin(Math.max(0.0, Math.min(1, 1.0 - barH * 1.0 / radius))) * 180 / Math.PI);
			path.arcTo(rect, degree, (90 - degree) * 2);
		}

		path.close();
		c.drawPath(path, paint);
	}

	/**
	 * Every column draws the same rows, shifted right by one width plus gap and shifted back, so
	 * the canvas ends unchanged.
	 */
	private void drawColumns(Canvas c, int start, int end, float level, BarBounds bounds) {
		for (int i = 0; i < 5; i++) {
			c.translate(i * (barSize + gap), 0);
			for (int j = barCount - 1 - start; j >= barCount - 1 - end; j--) {
				drawBar(c, j, level, bounds);
			}
			c.translate(-i * (barSize + gap), 0);
		}
	}

	@Override
	public void draw(Canvas c, BarBounds bounds) {
		c.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());

		paint.setAlpha(0x33);

		paint.setShader(shader);
		drawColumns(c, 0, barCount - 1, 1F, bounds);

		if (highlightEnabled || audioReactive) {
			if (shader != null) {
				paint.setAlpha(0xFF);
				paint.setShader(shader);
			}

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

		gap = DimenUtils.dpToPx(context, 1.5F);
		barSize = gap * barWidthRatio;
		barHeight = gapRatio * gap;

		// With a 3px gap and a 7.5px height in h 100, barCount is 9 using 91.5px, and the 8.5px
		// left over raises gap to about 3.94.
		barCount = (int) ((h + gap) / (barHeight + gap));
		// Spread the remaining space over the gaps
		float extra = h - (barCount * (barHeight + gap) - gap);
		if (extra > 0 && barCount > 0) {
			gap += extra / barCount;
		}

		// The widened gap also spaces the columns, so the width is five widths, four gaps and the
		// horizontal padding.
		int width = (int) (barSize * 5 + gap * 4 + bounds.getPaddingLeft() + bounds.getPaddingRight());
		return new int[] { width, bounds.getHeight() };
	}

	@Override
	public void updateLayout(BarBounds bounds) {
		super.updateLayout(bounds);
	}
}
