/*
 * Draws an animated lighting effect around the view's edges, handing all drawing to an
 * EdgeRenderer built for the current EdgeShape. Two clocks drive it: rotateTask reposts itself
 * every 30 ms to advance the rotation angle (and, in run mode 5, a gradient offset), while a
 * looping 0-to-1 ValueAnimator feeds renderer progress in every mode but 0 and 5. The view caches
 * colors, mask, small-window mode, decoration and run mode so that a renderer created by setShape
 * receives them. Settings come from AppPreferences through applyPreferences, and animation runs
 * only while both the view and its window are visible.
 */
package com.zenlelor.library.model.lighting.view;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import decorate.BorderStyles;

import app.equalizer.AppPreferences;
import app.res.DrawableIds;

import utils.ObjectUtils;

import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import colors.ColorSchemes;

import renderer.EdgeRenderer;
import renderer.RendererFactory;

import shape.EdgeShape;
import shape.EdgeShapes;

import androidx.core.content.ContextCompat;

import drawable.DecorateDrawable;

import math.MathUtils;

import border.BorderStyle;

public class EdgeLightingView extends View {
    private float sweepStep;
    private EdgeRenderer renderer;
    private DecorateDrawable decorateDrawable;
    private int[] colors;
    private float angle;
    private float angleStep;
    private boolean maskEnabled;
    private boolean windowVisible;
    private boolean smallWindowMode;
    private boolean rotateClockwise;
    private int runMode;
    private ValueAnimator animator;
    private long lastInvalidateTime;
    private float gradientOffset;
    /**
     * Minimum gap between throttled redraws: 33 ms, or 50 ms on a low-RAM device, set once in the
     * constructor.
     */
    private final int invalidateIntervalMs;
    private DecelerateInterpolator interpolator;

    /**
     * Each tick moves angle by angleStep, adding when clockwise and subtracting otherwise, and
     * wraps once past ±360: clockwise 359 + 3 = 362 becomes 2, counterclockwise -359 - 3 = -362
     * becomes -2.
     */
    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (EdgeLightingView.this.rotateClockwise) {
                EdgeLightingView.this.angle += EdgeLightingView.this.angleStep;
            } else {
                EdgeLightingView.this.angle -= EdgeLightingView.this.angleStep;
            }
            if (Math.abs(EdgeLightingView.this.angle) > 360f) {
                if (EdgeLightingView.this.rotateClockwise) {
                    EdgeLightingView.this.angle -= 360f;
                } else {
                    EdgeLightingView.this.angle += 360f;
                }
            }
            // Only run mode 5 advances the gradient offset, by sweepStep per tick, wrapping above
            // 360; setRunMode holds it at 0 in other modes.
            if (EdgeLightingView.this.runMode == 5) {
                EdgeLightingView.this.gradientOffset += EdgeLightingView.this.sweepStep;
                if (EdgeLightingView.this.gradientOffset > 360f) {
                    EdgeLightingView.this.gradientOffset -= 360f;
                }
            }
            if (EdgeLightingView.this.renderer != null) {
                EdgeLightingView.this.renderer.setAngle(EdgeLightingView.this.angle);
                if (EdgeLightingView.this.runMode == 5) {
                    EdgeLightingView.this.renderer.setGradientOffset(EdgeLightingView.this.gradientOffset);
                }
                EdgeLightingView.this.invalidateThrottled();
            }
            // The task reposts itself even with no renderer, so it keeps ticking until
            // removeCallbacks in startAnimation or stopAnimation.
            EdgeLightingView.this.postDelayed(this, 30L);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Mode 0 ignores the animator and mode 5 is driven by rotateTask alone, so the
            // animated fraction reaches the renderer only in other modes.
            if (EdgeLightingView.this.renderer == null || EdgeLightingView.this.runMode == 0 || EdgeLightingView.this.runMode == 5) {
                return;
            }
            EdgeLightingView.this.renderer.setProgress(valueAnimator.getAnimatedFraction());
            // Mode 1 redraws on every animator frame; other modes go through the throttle.
            if (EdgeLightingView.this.runMode == 1) {
                EdgeLightingView.this.invalidate();
            } else {
                EdgeLightingView.this.invalidateThrottled();
            }
        }
    };
    /**
     * Field initializers run after the View superclass constructor, so getVisibility here reads
     * the visibility it set up.
     */
    private boolean visible = getVisibility() == VISIBLE;

    public EdgeLightingView(Context context) {
        this(context, null);
    }

    private void createAnimator() {
        if (this.animator == null) {
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.addUpdateListener(this.animatorUpdateListener);
            // The weight given to MathUtils.lerp is 1 minus the stored run speed, so run speed 1
            // passes 0 and run speed 0 passes 1; setRunSpeed later replaces this duration.
            this.animator.setDuration(MathUtils.lerp(5000, 100000, 1.0f - AppPreferences.getInstance().getRunSpeed()));
            this.animator.setRepeatCount(ValueAnimator.INFINITE);
            this.animator.setRepeatMode(ValueAnimator.RESTART);
        }
    }

    private void invalidateThrottled() {
        long now = SystemClock.uptimeMillis();
        // With a 33 ms gap and a last redraw at 1000, a call at 1020 is dropped and one at 1033
        // redraws; a dropped call is not retried, and the next tick or frame gets the next chance.
        if (now - this.lastInvalidateTime >= this.invalidateIntervalMs) {
            this.lastInvalidateTime = now;
            invalidate();
        }
    }

    private void updateAnimationState() {
        // Both the view's own visibility and the window's must be VISIBLE; either one turning off
        // stops the rotate task and cancels the animator.
        if (this.windowVisible && this.visible) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void releaseAnimator() {
        if (this.animator != null) {
            this.animator.cancel();
            // After release, getValueAnimator builds a fresh animator on next use, so stop() does
            // not block a later startAnimation.
            this.animator.removeAllUpdateListeners();
            this.animator = null;
        }
    }

    private void refreshDecorate() {
        // With the default id 1001, or an id that BorderStyles.find does not return, the method
        // ends in setDecorateDrawable(null), which in run mode 5 substitutes the default
        // decoration.
        int id = AppPreferences.getInstance().getInt("border_style_id", 1001);
        if (id != 1001) {
            BorderStyle find = BorderStyles.find(id);
            if (find != null) {
                // The renderer already shows this border style
                if (this.renderer != null && this.renderer.getDecorateDrawable() != null && this.renderer.getDecorateDrawable().getId() == id) {
                    return;
                }
                // A new DecorateDrawable is built only when the id differs from the renderer's, so
                // repeated refreshes with the same style reuse the renderer's drawable.
                Drawable drawable = ContextCompat.getDrawable(getContext(), find.getDrawableRes());
                DecorateDrawable decorateDrawable = new DecorateDrawable();
                decorateDrawable.setDrawable(drawable);
                decorateDrawable.setId(id);
                setDecorateDrawable(decorateDrawable);
                return;
            }
        }
        setDecorateDrawable(null);
    }

    public EdgeShape getShape() { return this.renderer != null ? this.renderer.getShape() : null; }

    public void stop() { releaseAnimator(); }

    public void applyPreferences() {
        // setShape runs first so a renderer exists for the setters that follow, as setRunMode
        // changes the renderer and animator only when one is present.
        setShape(EdgeShapes.create());
        setColors(ColorSchemes.getInstance().getColors());
        setDegreesSpeed(AppPreferences.getInstance().getDegreesSpeed());
        setRunMode(AppPreferences.getInstance().getInt("key_edge_run_mode", 0));
        setRunSpeed(AppPreferences.getInstance().getRunSpeed());
        setRotateOrientation(AppPreferences.getInstance().isRotateOrientation());
        refreshDecorate();
        setSmallWindowMode(false);
        setMaskEnable(true);
    }

    public void setDecorateDrawable(DecorateDrawable decorateDrawable) {
        // In run mode 5 a null decoration is replaced by the default drawable tagged with id 1001;
        // other modes accept null.
        if (decorateDrawable == null && this.runMode == 5) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableIds.defaultDecorate);
            DecorateDrawable decorateDrawable2 = new DecorateDrawable();
            decorateDrawable2.setDrawable(drawable);
            decorateDrawable2.setId(1001);
            decorateDrawable = decorateDrawable2;
        }
        this.decorateDrawable = decorateDrawable;
        if (this.renderer != null) {
            this.renderer.setDecorateDrawable(decorateDrawable);
        }
    }

    public void setShape(EdgeShape edgeShape) {
        // A new renderer is built only when none exists or the shape differs by
        // ObjectUtils.equals; it is then given the cached angle, mask, window mode, colors, size
        // (if already laid out), decoration and run mode.
        if (this.renderer == null || !ObjectUtils.equals(this.renderer.getShape(), edgeShape)) {
            this.renderer = RendererFactory.create(edgeShape);
            this.renderer.setAngle(this.angle);
            this.renderer.setMaskEnabled(this.maskEnabled);
            this.renderer.setSmallWindowMode(this.smallWindowMode);
            if (this.colors != null) {
                this.renderer.setColors(this.colors);
            }
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0) {
                this.renderer.setSize(width, height);
            }
            if (this.decorateDrawable != null) {
                this.renderer.setDecorateDrawable(this.decorateDrawable);
            }
            this.renderer.setRunMode(this.runMode);
        }
        // setShape and attach run on both paths, so an equal shape is still reapplied to the
        // existing renderer.
        this.renderer.setShape(edgeShape);
        this.renderer.attach(this);
    }

    public void reload() {
        applyPreferences();
        // Rotation is pushed after applyPreferences because a renderer newly made by setShape is
        // not given it there.
        updateRotation();
    }

    public void startAnimation() {
        // Removing before posting keeps one copy of rotateTask queued; two copies would advance
        // the angle twice per 30 ms.
        removeCallbacks(this.rotateTask);
        post(this.rotateTask);
        // A running animator is left alone so its progress is kept. A stored run speed of 0.02
        // gives lerp(0, 20, 0.02) = round(0.4) = 0 and pauses the animator right after start,
        // while 0.03 gives 1 and lets it run.
        if (!getValueAnimator().isRunning()) {
            getValueAnimator().cancel();
            getValueAnimator().start();
            if (ShapeTuneItemView.lerp(0, 20, AppPreferences.getInstance().getRunSpeed()) == 0) {
                getValueAnimator().pause();
            }
        }
    }

    public void stopAnimation() {
        removeCallbacks(this.rotateTask);
        // Renderer progress stays where the animator stopped.
        if (getValueAnimator().isRunning()) {
            getValueAnimator().cancel();
        }
    }

    public void updateRotation() {
        // The display rotation is read again on each configuration change as well as on reload.
        int rotation = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getRotation();
        if (this.renderer != null) {
            this.renderer.setRotation(rotation);
        }
    }

    public EdgeLightingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.invalidateIntervalMs = (activityManager == null || !activityManager.isLowRamDevice()) ? 33 : 50;
        this.interpolator = new DecelerateInterpolator(1.5f);
        // The animator exists from construction but runs only once startAnimation, setRunMode or
        // setRunSpeed starts it.
        createAnimator();
    }

    private ValueAnimator getValueAnimator() {
        if (this.animator == null) {
            createAnimator();
        }
        return this.animator;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateRotation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.renderer != null) {
            this.renderer.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Zero sizes are ignored; a renderer made later by setShape reads the current size itself.
        if (this.renderer != null && i > 0 && i2 > 0) {
            this.renderer.setSize(i, i2);
        }
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // The flag is reread from this view's own visibility, whichever view the change came from.
        this.visible = getVisibility() == VISIBLE;
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
        this.windowVisible = i == VISIBLE;
        updateAnimationState();
    }

    public void setAnimationPlayTime(long j) {
        if (getValueAnimator() != null) {
            getValueAnimator().setCurrentPlayTime(j);
        }
    }

    public void setColors(int[] iArr) {
        this.colors = iArr;
        if (this.renderer != null) {
            this.renderer.setColors(iArr);
        }
    }

    public void setDegreesSpeed(float f) {
        // Speed 0 or below gives angleStep 0, so rotateTask keeps ticking without turning.
        // Otherwise 10800 is divided by MathUtils.lerp over 300 and 7000: a divisor of 300 gives
        // 36 degrees per 30 ms tick, one of 7000 about 1.54. This uses a default
        // DecelerateInterpolator, not the 1.5-factor one in interpolator.
        this.angleStep = f > 0.0f ? 3.0f * 3600.0f / MathUtils.lerp(
                300, 7000, 1.0f - new DecelerateInterpolator().getInterpolation(f)) : 0.0f;
    }

    public void setMaskEnable(boolean z) {
        this.maskEnabled = z;
        if (this.renderer != null) {
            this.renderer.setMaskEnabled(z);
        }
    }

    public void setRotateOrientation(boolean z) { this.rotateClockwise = z; }

    public void setRunMode(int i) {
        // Without a renderer only runMode is stored and the decoration refreshed.
        if (this.renderer != null) {
            // Leaving mode 5 zeroes sweepStep and gradientOffset and calls reset on the
            // decoration, so a later return to mode 5 starts its sweep from 0.
            if (i != 5) {
                this.sweepStep = 0.0f;
                this.gradientOffset = 0.0f;
                if (this.decorateDrawable != null) {
                    this.decorateDrawable.reset();
                }
            }
            this.renderer.setRunMode(i);
            if (i == 0) {
                getValueAnimator().cancel();
                this.renderer.setProgress(0.0f);
            } else if (ShapeTuneItemView.lerp(0, 20, AppPreferences.getInstance().getRunSpeed()) > 0) {
                if (i == 5) {
                    this.sweepStep = 3.0f * 3600.0f / MathUtils.lerp(300, 7000, 1.0f - this.interpolator.getInterpolation(
                            AppPreferences.getInstance().getRunSpeed()));
                }
                if (getValueAnimator().isPaused()) {
                    getValueAnimator().resume();
                } else {
                    getValueAnimator().cancel();
                    getValueAnimator().start();
                }
            } else {
                if (i == 5) {
                    this.sweepStep = 0.0f;
                }
                if (getValueAnimator().isRunning()) {
                    getValueAnimator().cancel();
                    this.renderer.setProgress(0.0f);
                }
            }
        }
        // runMode is stored after the renderer update and before refreshDecorate, so the mode 5
        // default-decoration rule sees the new mode.
        this.runMode = i;
        refreshDecorate();
    }

    public void setRunSpeed(float f) {
        if (getValueAnimator() != null) {
            if (ShapeTuneItemView.lerp(0, 20, f) > 0) {
                float interpolation = 1.0f - this.interpolator.getInterpolation(f);
                int lerp = MathUtils.lerp(5000, 100000, interpolation);
                // sweepStep uses the same weight as the duration, so mode 5's gradient speed
                // follows the run speed.
                this.sweepStep = 3.0f * 3600.0f / MathUtils.lerp(300, 7000, interpolation);
                // A play time of 0 needs no rescaling. Otherwise, 2000 ms into a 10000 ms duration
                // with a new duration of 50000 gives play time 0.2 × 50000 = 10000.
                if (getValueAnimator().getCurrentPlayTime() == 0) {
                    getValueAnimator().setDuration(lerp);
                } else {
                    // Keep the same relative position when the duration changes
                    long currentPlayTime = (long) ((((float) getValueAnimator().getCurrentPlayTime()) / ((float)
                            getValueAnimator().getDuration())) * lerp);
                    getValueAnimator().setDuration(lerp);
                    getValueAnimator().setCurrentPlayTime(currentPlayTime);
                }
                if (getValueAnimator().isPaused()) {
                    getValueAnimator().resume();
                } else if (!getValueAnimator().isRunning()) {
                    getValueAnimator().start();
                }
            } else {
                // A speed rounding to 0 pauses rather than cancels, so a later resume continues
                // from the same fraction; sweepStep 0 also halts mode 5's gradient.
                getValueAnimator().pause();
                this.sweepStep = 0.0f;
            }
        }
    }

    public void setSmallWindowMode(boolean z) {
        this.smallWindowMode = z;
        if (this.renderer != null) {
            this.renderer.setSmallWindowMode(z);
        }
    }
}
