/*
 * Base view for level meters that holds a shared Paint, the colours, a smoothed level and gradient
 * shaders. While playing and enabled, updateLevels maps a spectrum array to level. When either
 * flag drops, a posted runnable squares level every 120 ms until it reaches 0. Subclasses read
 * level, shaderGradient and getShader() in onDraw. Gradients are rebuilt on size or theme changes,
 * and the level-mask cache is cleared on attach, detach and every rebuild.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

import app.res.AttrIds2;

import app.theme.Theme;

public abstract class VisualizerViewBase extends View {
    protected final Paint paint;
    /**
     * base color
     */
    protected int baseColor = 0xFF212226;
    /**
     * active color
     */
    protected int activeColor = 0xFF00FF00;
    /**
     * shadow color
     */
    protected int backColor = 0xFF606060;

    /**
     * Treated as a 0..1 fraction. Subclasses and getShader clamp it before use.
     */
    protected float level;
    protected boolean visualizerEnabled = true;
    protected boolean playing = false;
    protected LinearGradient shaderGradient;
    /**
     * gradient colors, from bottom to top
     */
    protected int[] colors;
    private int width;
    private int height;
    /**
     * Maps a level quantised to 1/200 to its mask gradient. Entries depend on the content height
     * and baseColor in force when they were built.
     */
    private final HashMap<Integer, LinearGradient> shaderCache = new HashMap<>();

    private final Runnable decayRunnable = new Runnable() {
        @Override
        public void run() {
            // Squaring shrinks any value below 1, for example 0.5 → 0.25 → 0.0625 → 0.0039 → about
            // 0.000015, which is then snapped to 0.
            level *= level;
            if (level < 0.001f) {
                level = 0;
            }
            postInvalidate();
            if (level > 0) {
                // The runnable reposts itself only while level stays positive, so the loop ends
                // once it reaches 0.
                postDelayed(this, 120);
            }
        }
    };

    public VisualizerViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.VISUALIZER_VIEW);
            baseColor = a.getColor(AttrIds2.BASE_COLOR, baseColor);
            activeColor = a.getColor(AttrIds2.ACTIVE_COLOR, activeColor);
            backColor = a.getColor(AttrIds2.BACK_COLOR, backColor);
            String colorStr = a.getString(AttrIds2.COLORS);
            // colors is null when the attribute is absent or any entry fails Color.parseColor.
            // Entries are split on commas and are not trimmed.
            colors = parseColors(colorStr);
            a.recycle();
        }

        // The paint is created after the attributes are read, so it starts with the resolved
        // baseColor.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(baseColor);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
    }

    protected Shader getShader() {
        float max = 1;
        float min = 0;
        // Example: level 0.3 gives lev 0.7 and place 140. The mask is baseColor from the top down
        // to 70% of the content height and transparent below it.
        float lev = Math.max(min, Math.min(max, max - level));
        // gradients are cached per step of 1/200
        int place = (int) (lev * 200);
        LinearGradient shader = shaderCache.get(place);
        if (shader == null) {
            // The two equal stops make a hard edge at lev rather than a fade.
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), new int[]{baseColor, 0}, new float[]{lev, lev}, Shader.TileMode.CLAMP);
            shaderCache.put(place, shader);
        }
        return shader;
    }

    private int[] parseColors(String colorStr) {
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                String[] cols = colorStr.split(",");
                int[] intColors = new int[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    intColors[i] = Color.parseColor(cols[i]);
                }
                return intColors;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing on attach and detach drops shaders built for an earlier height.
        shaderCache.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shaderCache.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        updateGradient();
    }

    private void updateGradient() {
        shaderCache.clear();
        if (colors != null) {
            // The gradient runs from the content bottom up to 0, so colors[0] sits at the bottom.
            // Null positions space the colours evenly. If colors is null, the previous
            // shaderGradient stays in place.
            shaderGradient = new LinearGradient(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), 0, 0, colors, null, Shader.TileMode.CLAMP);
        }
    }

    /**
     * Ease-out curve 1 - (1 - x)^(2a), with a == 1 computed directly as a square. With a = 3.5 the
     * exponent is 7, so x = 0.2 gives 1 - 0.8^7 ≈ 0.79.
     */
    public float interpolate(float a, float x) {
        if (a == 1.0F) {
            return 1.0F - (1 - x) * (1 - x);
        } else {
            return (float) (1.0D - Math.pow((1 - x), (a * 2.0F)));
        }
    }

    public void updateLevels(float[] levels) {
        if (!playing || !visualizerEnabled) {
            return;
        }
        // Needs levels to hold at least 40 entries. Example: bins 1 and 2 peak at 0.5 and bins 16
        // and 39 at 0.2, giving 0.15 + 0.14 = 0.29, which maps to about 0.91.
        float voiceLevel = 0.3f * (Math.max(levels[1], levels[2])) + 0.7f * (Math.max(levels[16], levels[39]));
        // Silent input decays level by one squaring per call, without posting the runnable.
        if (voiceLevel == 0) {
            level *= level;
            if (level < 0.001f) {
                level = 0;
            }
        } else {
            level = interpolate(3.5F, voiceLevel);
        }
        postInvalidate();
    }

    protected void startDecay() {
        // Decay is posted only when there is something to decay. Removing pending callbacks first
        // keeps at most one runnable queued.
        if (level > 0) {
            removeCallbacks(decayRunnable);
            postDelayed(decayRunnable, 120);
        }
    }

    public void setStyleType(Theme theme) {
        if (theme != null) {
            // Only backColor and colors follow the theme. updateGradient rebuilds shaderGradient
            // from the new colors, and baseColor is left unchanged.
            this.backColor = theme.getElevation();
            this.colors = theme.getGradientColors();
            updateGradient();
            invalidate();
        }
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        // Starting playback cancels a running decay so updateLevels drives the level again; while
        // the visualizer is off, updateLevels ignores input, so the decay starts again.
        removeCallbacks(decayRunnable);
        if (!playing || !visualizerEnabled) {
            // decay
            startDecay();
        }
    }

    /**
     * Mirrors setPlaying for the enable flag, restarting decay whenever input will be ignored.
     */
    public void setVisualizerEnable(boolean enabled) {
        visualizerEnabled = enabled;
        removeCallbacks(decayRunnable);
        if (!playing || !visualizerEnabled) {
            // decay
            startDecay();
        }
    }

}
