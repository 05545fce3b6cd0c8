/*
 * A knob-style View that hands drawing, measuring, layout and touch handling to a RotateController
 * renderer. It holds what that controller reads back through getters: the rotate listener, the
 * floating tip, the label and the rotate type. Styling comes from XML attributes and the current
 * theme at construction; setStyleType derives it again from a new theme and reconfigures the same
 * renderer, so progress survives. Progress lives in the renderer and runs 0–100: setProgress sets
 * it directly, setProgressAnimation animates it over 400 ms through the "progress" property, and
 * user drags change it inside the controller.
 */
package com.zenlelor.library.view.rotate2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.equalizer.FloatingTipView;
import app.res.AttrIds2;
import app.rotate.RotateGlowView;
import app.rotate.RotateListener;
import app.theme.Theme;
import app.theme.ThemeManager;

import tips.EnableTips;

import util.RtlUtils;

import com.zenlelor.library.activity.base.BaseActivity;

public class RotateView extends View {

    /**
     * 1, the attribute default, anchors the floating tip on this view; any other value anchors it
     * on the parent and shows the label.
     */
    private int rotateType;
    /**
     * The constructor replaces this with the attribute string, which is null when the attribute is
     * absent.
     */
    private String rotateLabel = "";
    protected int strokeWidth;
    protected int thumbRadius;

    /** 滑块（可以是图片/颜色圆等） */
    protected Drawable thumbDrawable;

    protected Drawable trackDrawable;

    /** 进度条颜色 */
    protected int progressColor;

    /** 轨道颜色 */
    protected int trackColor;

    /** 文字颜色 */
    protected int labelColor;

    private ObjectAnimator progressAnimator;
    /**
     * Created by initRenderer in the constructor and never replaced; later style changes
     * reconfigure it in place.
     */
    private RotateController renderer;
    protected int[] colors;
    protected float[] angles;

    private FloatingTipView customToast;
    /**
     * Read by RotateController during touches; null until setCustomToast is called.
     */
    public FloatingTipView getCustomToast() {
        return customToast;
    }

    // 滚轮监听
    private RotateListener onRotateChangedListener;
    public RotateListener getOnRotateChangedListener() {
        return onRotateChangedListener;
    }
    public void setOnRotateChangedListener(RotateListener listener) {
        this.onRotateChangedListener = listener;
    }

    /**
     * The tips callback fires only if setIsShowEnableTips(true) was also called.
     */
    public void setShowEnableTips(EnableTips enableTips) {
        renderer.setTipsListener(enableTips);
    }

    public void setStyleType(Theme colorTheme) {
        // The tip follows the theme's colours only if setCustomToast ran before this call.
        if (customToast != null) {
            customToast.setTextColor(colorTheme.isDark() ? Color.WHITE : colorTheme.getPrimaryColor());
            customToast.setBackgroundColor(colorTheme.getBarColor());
        }

        thumbDrawable = colorTheme.getIndicatorDrawable(getContext());

        progressColor = colorTheme.getBarColor();
        trackColor    = 0xFF808080;
        labelColor    = colorTheme.getPrimaryColor();
        // The gradient gets one extra stop that repeats the first colour, closing the ring.
        int[] mirroredColors = mirrorColors(colorTheme.getBorderColors());
        colors = mirroredColors;
        int len = (mirroredColors != null) ? mirroredColors.length : 0;
        initAngles(len, 240F);  // 初始化角度
        // Pushes the new colours and thumb into the existing renderer, then resets the thumb to
        // its unpressed or disabled state.
        initRenderer(getContext());
        renderer.updateThumbState(false, this);
    }

    // 镜像渐变
    private int[] mirrorColors(int[] colors) {
        if (colors == null) {
            return null;
        }
        // The output is one longer than the input and starts and ends with the first colour: {A,
        // B, C} gives {A, B, C, A}, and in RTL the middle is reversed, giving {A, C, B, A}.
        int[] mirror = new int[colors.length + 1];
        if (RtlUtils.isRtl(getContext())) {
            for (int i = 0; i < colors.length; i++) {
                mirror[colors.length - i] = colors[i];
            }
            mirror[0] = colors[0];
        } else {
            System.arraycopy(colors, 0, mirror, 0, colors.length);
            mirror[colors.length] = colors[0];
        }
        return mirror;
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getResources().obtainAttributes(attrs, AttrIds2.ROTATE_VIEW_STYLEABLE);
        if (ta != null) {
            strokeWidth = ta.getDimensionPixelSize(AttrIds2.ROTATE_STROKE_WIDTH, 10);
            thumbRadius = ta.getDimensionPixelSize(AttrIds2.ROTATE_THUMB_RADIUS, 6);
            thumbDrawable = ta.getDrawable(AttrIds2.ROTATE_THUMB_DRAWABLE);
            trackDrawable = ta.getDrawable(AttrIds2.ROTATE_TRACK_DRAWABLE);
            progressColor = ta.getColor(AttrIds2.ROTATE_PROGRESS_COLOR, 0xFF292631);
            trackColor    = ta.getColor(AttrIds2.ROTATE_TRACK_COLOR,    0xFF292631);
            labelColor    = ta.getColor(AttrIds2.ROTATE_LABEL_COLOR,    0xFF292631);
            rotateType = ta.getInt(AttrIds2.ROTATE_TYPE, 1);
            rotateLabel = ta.getString(AttrIds2.ROTATE_LABEL);
            ta.recycle();
        }

        // Theme values replace the thumb and colours just read, so of the XML values only stroke
        // width, thumb radius, track drawable, type and label are kept.
        Theme colorTheme = ThemeManager.getInstance().getColorTheme();
        thumbDrawable = colorTheme.getIndicatorDrawable(context);
        progressColor = colorTheme.getBarColor();
        trackColor    = 0xFF808080;
        labelColor    = colorTheme.getPrimaryColor();

        // colors is still null here; a gradient arrives only through setStyleType.
        initRenderer(context);
    }

    private void initRenderer(Context context) {
        if (renderer == null) {
            renderer = new RotateGlowView(context, strokeWidth, thumbRadius, thumbDrawable, progressColor, trackColor, labelColor, colors);
        } else {
            // Reuses the renderer, so its progress and touch state carry over.
            renderer.configure(context, strokeWidth, thumbRadius, thumbDrawable, null, progressColor, trackColor, labelColor, colors);
        }
        // Uses the current size, which is 0×0 during construction; onSizeChanged lays out again
        // with the real size.
        renderer.layout(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    private void initAngles(int count, float endSweepAngle) {
        if (count == 0) return;
        if (angles == null || angles.length != count) {
            angles = new float[count];
        }
        // Spreads the first count-1 stops evenly over 240/360 of a turn and pins the last one at
        // 1; e.g. count 4 gives 0, 0.333, 0.667, 1.
        for (int i = 0; i < count - 1; i++) {
            float f = (float) i / (float) (count - 2);
            angles[i] = f * (endSweepAngle / 360);
        }
        angles[count - 1] = 1F;
    }

    public int getMax() {
        return 100;
    }

    public int getProgress() {
        return renderer.progress;
    }

    public String getRotateLabel() {
        return rotateLabel;
    }

    public int getRotateType() {
        return rotateType;
    }

    @Override
    public boolean isPressed() {
        return renderer.isPressed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Renderer exceptions are printed and swallowed here and in the other delegating
            // callbacks.
            renderer.draw(canvas, isEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The renderer gets the raw measure specs plus the current measured size as minimums,
            // and returns the specs passed on to View.onMeasure.
            int[] layoutInfo = renderer.measure(widthMeasureSpec, heightMeasureSpec, getMeasuredWidth(), getMeasuredHeight(),
                    getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            super.onMeasure(layoutInfo[0], layoutInfo[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            renderer.layout(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // A renderer exception declines the event by returning false.
            return renderer.onTouch(event, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setCustomToast(BaseActivity context) {
        // Needed before any floating tip appears; without it showToast returns early.
        customToast = new FloatingTipView(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Refreshes the thumb drawable to the disabled or normal state.
        renderer.updateThumbState(false, this);
    }

    public void setIsShowEnableTips(boolean showEnableTips) {
        renderer.setTipsEnabled(showEnableTips);
    }

    @Keep
    public void setProgress(int progress) {
        renderer.setProgressValue(progress, this);
    }

    public void setProgressAnimation(int progress) {
        // Cancels a running animation so that two animators don't both write progress.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        // Starts from the renderer's current value, and every frame goes through setProgress; e.g.
        // going from 20 to 80 passes about 50 at 200 ms.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", renderer.progress, progress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    public void setProgressWithoutAnimation(int progress) {
        // Stops any running animation first; otherwise its next frame would overwrite this value.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }
}
