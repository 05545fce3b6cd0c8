/*
 * Draws two columns of rounded bars that fill from the bottom. Each frame first draws every bar at
 * reduced alpha as a track, using shaderGradient. While playing or enabled, it then draws whole
 * bars up to level at full alpha, plus one partly filled bar. drawRoundBar builds each bar as a
 * Path whose outline depends on its fill fraction, and drawBarRange positions the two columns.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import util.DimenUtils;

import app.theme.Theme;
import app.theme.ThemeManager;

public class VisualizerViewRoundRect extends VisualizerViewBase {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float gap;
    private float barWidth;
    private float barHeight;
    private int barCount;
    /**
     * The theme is read once at construction. The alpha chosen from it is reapplied at the start
     * of every onDraw, because the level pass may raise alpha to 255.
     */
    private Theme theme = ThemeManager.getInstance().getColorTheme();

    public VisualizerViewRoundRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.theme.isDark()) {
            // 102, 64 and 51 are roughly 40%, 25% and 20% of 255.
            this.paint.setAlpha(102);
        } else if ("theme_07".equals(this.theme.getKey()) || "theme_10".equals(this.theme.getKey())) {
            this.paint.setAlpha(64);
        } else {
            this.paint.setAlpha(51);
        }
    }

    public VisualizerViewRoundRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * row indexes from the top, and the bar's bottom edge sits (barCount - row - 1) steps above
     * the content bottom. The corner radius arc is a quarter of barHeight, and range is the filled
     * height.
     */
    private void drawRoundBar(Canvas canvas, int row, float level) {
        float ph = (getHeight() - getPaddingTop() - getPaddingBottom());
        float arc = barHeight / 4;
        float top = barHeight - arc * 2;
        float bottom = ph - (barCount - row - 1) * (gap + barHeight);
        float barTop = bottom - barHeight;
        float range = barHeight * level;
        path.reset();
        // Above 3 arcs of fill, both bottom corners are complete and the top corners sweep
        // asin((range - 3·arc) / arc) degrees. Example: range 3.5·arc gives 30°, and a full bar
        // gives 90°.
        if (range > barHeight - arc) {
            rect.set(barWidth - arc * 2, bottom - arc * 2, barWidth, bottom);
            path.arcTo(rect, 0, 90);
            rect.set(0, bottom - arc * 2, arc * 2, bottom);
            path.arcTo(rect, 90, 90);

            double r = Math.max(0, Math.min(1, (range - arc - top) * 1.0 / arc));
            int angle = (int) (Math.asin(r) * 180 / Math.PI);
            rect.set(0, barTop, arc * 2, barTop + arc * 2);
            path.arcTo(rect, 180, angle);
            rect.set(barWidth - arc * 2, barTop, barWidth, barTop + arc * 2);
            path.arcTo(rect, 360 - angle, angle);
        } else if (range >= arc) {
            rect.set(barWidth - arc * 2, bottom - arc * 2, barWidth, bottom);
            path.arcTo(rect, 0, 90);
            rect.set(0, bottom - arc * 2, arc * 2, bottom);
            path.arcTo(rect, 90, 90);
            path.lineTo(0, bottom - range);
            path.lineTo(barWidth, bottom - range);
        } else {
            double r = Math.max(0, Math.min(1, (1 - (range * 1.0 / arc))));
            int angle = (int) (Math.asin(r) * 180 / Math.PI);
            rect.set(barWidth - arc * 2, bottom - arc * 2, barWidth, bottom);
            path.arcTo(rect, angle, 90 - angle);
            rect.set(0, bottom - arc * 2, arc * 2, bottom);
            path.arcTo(rect, 90, 90 - angle);
        }
        path.close();
        canvas.drawPath(path, this.paint);
    }

    /**
     * startRow and endRow count from the bottom and are turned into top-based indices. Each column
     * is drawn under its own translation, which is undone afterwards.
     */
    private void drawBarRange(Canvas canvas, int startRow, int endRow, float level) {
        int cols = 2;
        for (int x = 0; x < cols; x++) {
            float cx = x * (this.barWidth + this.gap);
            canvas.translate(cx, 0.0f);
            for (int y = this.barCount - 1 - startRow; y >= this.barCount - 1 - endRow; y--) {
                drawRoundBar(canvas, y, level);
            }
            canvas.translate(-cx, 0.0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        canvas.translate(pl, pt);
        if (this.theme.isDark()) {
            this.paint.setAlpha(102);
        } else if (!"theme_07".equals(this.theme.getKey()) && !"theme_10".equals(this.theme.getKey())) {
            this.paint.setAlpha(51);
        } else {
            this.paint.setAlpha(64);
        }
        this.paint.setShader(this.shaderGradient);
        // The track pass draws every bar completely full.
        drawBarRange(canvas, 0, this.barCount - 1, 1.0f);
        if (this.visualizerEnabled || this.playing) {
            // Without shaderGradient, the level pass keeps the track's reduced alpha.
            if (this.shaderGradient != null) {
                this.paint.setAlpha(255);
                this.paint.setShader(this.shaderGradient);
            }
            float fullLevel = Math.max(0, Math.min(1, this.level));
            // Example: 8 bars at level 0.4 give 3.2, so bottom rows 0–2 are full and row 3 is
            // drawn at 0.2, which uses the under-one-arc branch.
            int full = (int) (this.barCount * fullLevel);
            drawBarRange(canvas, 0, full - 1, 1.0f);
            float partial = (fullLevel * this.barCount) - full;
            if (partial > 0.0f) {
                drawBarRange(canvas, full, full, partial);
            }
        }
        canvas.translate(-pl, -pt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        int pb = getPaddingBottom();
        int ph = getMeasuredHeight() - pt - pb;
        int cnt = 2;

        // Bars are 3 gaps wide and 2 gaps tall, and the leftover height is spread over the gaps as
        // in the sibling views.
        gap = DimenUtils.dpToPx(getContext(), 4);
        float maxWidth = gap;
        barWidth = 3 * maxWidth;
        float maxHeight = maxWidth * 2;
        barHeight = maxHeight;

        int rows = (int) ((ph + gap) / (barHeight + gap));
        barCount = rows;
        // spread the remaining height over the gaps
        float rest = ph - (rows * (barHeight + gap) - gap);
        if (rest > 0 && rows > 0) {
            float mg = rest / rows;
            gap += mg;
        }

        // The width covers two bars and one gap, plus the horizontal padding.
        int w = (int) (barWidth * cnt + gap + pl + getPaddingRight());
        setMeasuredDimension(w, getMeasuredHeight());
    }

}
