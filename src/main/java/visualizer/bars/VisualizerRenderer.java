/*
 * Holds the paint, palette, layout flags and level shared by the bar renderers, which implement
 * measure and draw. updateLevels turns an array of levels into one eased level and invalidates the
 * view. When input is quiet, level decays one squaring step per updateLevels call. When
 * highlighting or audio reaction is switched off, animator repeats that step every 120ms through
 * BackgroundExecutor until the level reaches zero. updateLayout rebuilds the vertical gradient
 * shader; it stays null until updateLayout runs.
 */
package visualizer.bars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.util.BackgroundExecutor;
import util.DimenUtils;

import com.zenlelor.library.view.visualizer2.VisualizerView;

import java.util.Arrays;
import java.util.HashMap;

public abstract class VisualizerRenderer {

	protected final Paint paint;

	protected Context context;

	protected int[] colors;
	protected int color = 0xFF212226;

	protected int mode;
	protected boolean mirrored;

	protected boolean highlightEnabled = true;
	protected boolean audioReactive = true;
	protected float level;
	protected float[] levels;

	// Shader for gradient color
	protected LinearGradient shader;

	protected float barWidthRatio = 4.8F;
	protected float gapRatio = 2.5F;

	private final HashMap cache = new HashMap();
	private final VisualizerView view;

	// Lets the level decay step by step until it fades out
	private final Runnable animator = new Runnable() {

		@Override
		public void run() {
			// Squaring decays faster as the level falls: 0.5 becomes 0.25, 0.0625, about 0.0039
			// and then drops under 0.001, so it reaches zero on the fourth tick.
			level = level * level;
			if (level < 0.001F) {
				level = 0;
				Arrays.fill(levels, 0F);
			}
			view.postInvalidate();

			if (level > 0) {
				BackgroundExecutor.getInstance().postDelayed(this, 120L);
			}
		}
	};

	public VisualizerRenderer(Context context, VisualizerView view, int mode, boolean mirrored) {
		this(context, view, mode, mirrored, 4.8F, 2.5F);
	}

	public VisualizerRenderer(Context context,
							  VisualizerView view,
							  int mode,
							  boolean mirrored,
							  float widthFactor,
							  float spaceFactor) {
		this.context = context;

		this.view = view;

		this.mode = mode;
		this.mirrored = mirrored;
		barWidthRatio = widthFactor;
		gapRatio = spaceFactor;

		// colors has no value yet while this constructor runs, so the three-color default is
		// always installed; subclass constructors may replace it afterwards.
		if (colors == null || colors.length < 2) {
			colors = new int[] { 0xFFF22726, 0xFF6DFF7A, 0xFF2FCAF9 };
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setStrokeWidth(DimenUtils.dpToPx(context, 1F));
		paint.setAntiAlias(true);

		levels = new float[513];

		view.setBackgroundResource(0);
		view.setPadding(0, 0, 0, 0);
	}

	public void clearCache() {
		cache.clear();
	}

	public void updateLevels(float[] levels) {
		// Input is ignored unless both switches are on. Indexes 1, 2, 16 and 39 are read, so the
		// array needs at least 40 entries.
		if (audioReactive && highlightEnabled) {
			this.levels = levels;
			// Blends two pairs of bins into a single level
			float low = Math.max(levels[1], levels[2]);
			float high = Math.max(levels[16], levels[39]);
			// Low 0.5 and high 0.2 blend to 0.29, which easeOut(3.5) maps to 1 - 0.71^7, about
			// 0.91.
			float blended = low * 0.3F + high * 0.7F;
			if (blended < 0.01F) {
				level = level * level;
				if (level < 0.001F) {
					level = 0F;
				}
			} else {
				level = Easing.easeOut(3.5F, blended);
			}

			view.postInvalidate();
		}
	}

	public void reset() {
		cache.clear();
	}

	public void updateLayout(BarBounds bounds) {
		cache.clear();
		if (colors != null) {
			int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();

			// The gradient runs from the content bottom at y height up to 0, so colors[0] sits at
			// the bottom, and CLAMP repeats the end colors beyond that range.
			shader = new LinearGradient(0.0F,
										height,
										0,
										0,
										colors,
										null,
										Shader.TileMode.CLAMP);
		}
	}

	public abstract void draw(Canvas canvas, BarBounds bounds);

	public abstract int[] measure(BarBounds bounds);

	protected void scheduleFrame() {
		if (level > 0) {
			BackgroundExecutor.getInstance().removeCallbacks(animator);
			BackgroundExecutor.getInstance().postDelayed(animator, 120L);
		}
	}

	/**
	 * Turning this off lets the lit bars fade out through the decay animator, as turning it on does
	 * while highlighting is off and updateLevels still ignores input.
	 */
	public void setAudioReactive(boolean enabled) {
		audioReactive = enabled;
		BackgroundExecutor.getInstance().removeCallbacks(animator);

		if (!audioReactive || !highlightEnabled) {
			scheduleFrame();
		}
	}

	/**
	 * As in setAudioReactive, turning highlighting off starts the decay. Turning it on while audio
	 * reaction is on cancels any pending decay and leaves level unchanged until the next
	 * updateLevels.
	 */
	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
		BackgroundExecutor.getInstance().removeCallbacks(animator);

		if (!audioReactive || !highlightEnabled) {
			scheduleFrame();
		}
	}
}
