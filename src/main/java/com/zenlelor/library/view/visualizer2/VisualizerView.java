/*
 * Holds the mode and mirror flag from the layout plus a few settings, and hands all drawing to a
 * renderer that setStyleType creates. Until the first setStyleType call, the view draws nothing
 * and updateData drops its input. The highlight and audio-reactive flags are kept here so each new
 * renderer starts with the latest values, and their setters forward to the current renderer when
 * one exists. The renderer is measured and laid out against this view when a style is set on a
 * view that already has a size, and again on every size change.
 */
package com.zenlelor.library.view.visualizer2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.res.R;
import app.theme.Theme;

import visualizer.bars.BarBounds;
import visualizer.bars.OutlineRingRenderer;
import visualizer.bars.PillBarRenderer;
import visualizer.bars.RoundedBarRenderer;
import visualizer.bars.VisualizerRenderer;

/**
 * Bar visualizer. The theme picks the renderer: rings for theme_06, pills for theme_08 and
 * theme_10, rounded bars otherwise. The layout gives the side mode and whether this is the
 * mirrored (end-side) one of a pair.
 */
public class VisualizerView extends View implements BarBounds {
    private final int mode;
    private final boolean mirrored;
    /**
     * These defaults apply unless setBarSize runs before setStyleType; the ring renderer takes no
     * size factors at all.
     */
    private float widthFactor = 4.8F;
    private float spaceFactor = 2.5F;
    private boolean visualizerEnabled = true;
    private boolean playing = true;
    private VisualizerRenderer renderer;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VisualizerBarsView);
        mode = a.getInt(R.styleable.VisualizerBarsView_barsMode, 0);
        mirrored = a.getBoolean(R.styleable.VisualizerBarsView_barsMirrored, false);
        a.recycle();
    }

    /**
     * Bar width and gap as multiples of the renderer's unit; used by the next setStyleType.
     */
    public void setBarSize(float widthFactor, float spaceFactor) {
        this.widthFactor = widthFactor;
        this.spaceFactor = spaceFactor;
    }

    public void setStyleType(Theme theme) {
        String key = theme.getKey();
        // Calling equals on the literal means a null key simply falls through to the rounded-bar
        // default.
        if ("theme_06".equals(key)) {
            renderer = new OutlineRingRenderer(getContext(), this, mode, mirrored);
        } else if ("theme_08".equals(key) || "theme_10".equals(key)) {
            renderer = new PillBarRenderer(getContext(), this, mode, mirrored, widthFactor, spaceFactor);
        } else {
            renderer = new RoundedBarRenderer(getContext(), this, mode, mirrored, widthFactor, spaceFactor);
        }
        // A replacement renderer inherits the flags set earlier, even those set before any
        // renderer existed.
        renderer.setHighlightEnabled(visualizerEnabled);
        renderer.setAudioReactive(playing);
        // A view that has no size yet defers measuring to onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            renderer.measure(this);
            renderer.updateLayout(this);
        }
        invalidate();
    }

    public void updateData(float[] data) {
        if (renderer != null && data != null) {
            renderer.updateLevels(data);
        }
    }

    public void setVisualizerEnable(boolean enabled) {
        visualizerEnabled = enabled;
        if (renderer != null) {
            renderer.setHighlightEnabled(enabled);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (renderer != null) {
            renderer.setAudioReactive(playing);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height skips layout, and onDraw likewise draws nothing at that size.
        if (renderer != null && w > 0 && h > 0) {
            renderer.measure(this);
            renderer.updateLayout(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null && getWidth() > 0 && getHeight() > 0) {
            renderer.draw(canvas, this);
        }
    }
}
