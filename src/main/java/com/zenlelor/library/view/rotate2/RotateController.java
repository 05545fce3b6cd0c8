/*
 * Turns circular drags around a knob's centre into a 0–100 progress value, and holds the state a
 * concrete knob renderer draws from: the styling set by configure, the progress, the pressed flag
 * and the bounds. RotateView passes its touch events to onTouch with itself as host. onTouch reads
 * the host's listener and floating tip, turns each move into whole progress steps through
 * updateProgressByAngle, then invalidates the host, notifies the listener and moves the tip.
 * Subclasses implement measure, layout and draw, and configure must run first because it creates
 * bounds. While the host is disabled, touches are still consumed so that a tap or vertical drag
 * can fire the enable-tips callback on release.
 */
package com.zenlelor.library.view.rotate2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.equalizer.FloatingTipView;
import app.rotate.RotateListener;

import tips.EnableTips;

import util.DrawableStates;
import util.RtlUtils;

public abstract class RotateController {
    /** 起始角度 */
    protected static float START_ANGLE = -210;

    /** 扫过的角度 */
    protected static float SWEEP_ANGLE = 240;

    /** 外径 */
    protected int outerWidth;

    /** 内径 */
    protected int innerWidth;

    /** 背景灰圈 */
    protected Drawable backgroundDrawable;

    /** 滑块（可以是图片/颜色圆等） */
    protected Drawable thumbDrawable;

    /** 进度条颜色 */
    protected int progressColor;

    /** 禁用颜色 */
    protected int disabledColor;

    /** 背景灰圈的颜色 */
    protected int ringColor;

    /** 进度 */
    protected int progress;

    protected int[] colors;
    protected float[] angles;
    /**
     * The centre of this rect is the pivot for every angle computed from touches.
     */
    protected Rect bounds;
    /**
     * True from an enabled ACTION_DOWN until UP or CANCEL; RotateView.isPressed reports it.
     */
    protected boolean pressed;

    /**
     * Read from the context in configure; it reverses the rotation direction in
     * updateProgressByAngle and changes the tip's text layout.
     */
    protected boolean rtl;

    /**
     * The constructor always calls configure, which overwrites this with the system's scaled touch
     * slop.
     */
    private int touchSlop = 50;
    private float downX;
    private float downY;
    private boolean tipsEnabled = false;
    private EnableTips tipsListener;
    /**
     * Recomputed on every move to mean "the latest position is mostly vertical and past the slop";
     * it is read only on release while disabled.
     */
    private boolean dragged = false;

    /**
     * Touch angle in degrees (-180..180) from the previous event, seeded on ACTION_DOWN.
     */
    private float lastAngle;
    /**
     * Rotation not yet turned into whole progress steps; it carries fractions of a step from one
     * move to the next.
     */
    private float accumulatedAngle;

    /**
     * Converts the angle change since the last event into whole progress steps and keeps the
     * remainder below one step; returns true only when progress actually changed.
     */
    private boolean updateProgressByAngle(float touchX, float touchY) {

        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float dx = touchX - cx;
        float dy = touchY - cy;
        // A touch exactly at the centre has no direction, so lastAngle is left unchanged.
        if (dx == 0 && dy == 0) {
            return false;
        }
        // Screen y points down, so atan2 grows clockwise and clockwise drags give positive deltas.
        double angle = Math.atan2(dy, dx);
        float currentAngle = (float) Math.toDegrees(angle);

        float delta = currentAngle - lastAngle;

        // Wraps the difference into -180..180 so that crossing the ±180 seam isn't read as almost
        // a full turn; e.g. going from 170 to -170 gives -340, corrected to +20.
        if (delta > 180)  delta -= 360;
        if (delta < -180) delta += 360;

        lastAngle = currentAngle;

        // In RTL layouts the direction is inverted, so counter-clockwise rotation increases
        // progress.
        if (rtl) {
            delta = -delta;
        }
        accumulatedAngle += delta;

        // One progress unit per 2.4 degrees (240 / 100), so the full 0–100 range spans the sweep.
        float stepPerUnit = (SWEEP_ANGLE / 100F) * 1;
        // The cast truncates toward zero in both directions: 5.0 degrees gives 2 steps, -5.0 gives
        // -2, and 2.0 gives none and is kept for later.
        int steps = (int) (accumulatedAngle / stepPerUnit);
        if (steps == 0) {
            return false;
        }

        int preProgress = progress;
        int newProgress = preProgress + steps;
        newProgress = Math.max(0, Math.min(100, newProgress));

        // Only the angle actually consumed is removed; e.g. 5.0 degrees minus 2 steps × 2.4 leaves
        // 0.2 for the next move.
        float usedAngle = (newProgress - preProgress) * stepPerUnit;
        accumulatedAngle -= usedAngle;
        // At a limit, leftover rotation that pushes further out is dropped, so turning back
        // responds at once; e.g. from 99 with 7.3 degrees, progress stops at 100 and the remaining
        // 4.9 is cleared.
        if ((newProgress >= 100 && accumulatedAngle > 0) || (newProgress <= 0 && accumulatedAngle < 0)) {
            accumulatedAngle = 0;
        }
        // Equal when clamping cancelled every step, e.g. already at 100 while turning further
        // clockwise.
        if (newProgress != progress) {
            progress = newProgress;
            return true;
        }
        return false;
    }

    /**
     *
     * @param context
     *            CTX
     * @param strokeWidth
     *            旋钮宽度
     * @param thumbRadius
     *            旋钮半径
     * @param thumbDrawable
     *            旋钮样式
     * @param backgroundDrawable
     *            背景
     * @param ringColor
     *            圆环颜色
     * @param progressColor
     *            进度条颜色
     * @param disabledColor
     *            禁用时颜色
     * @param colors
     *            颜色组
     */
    public void configure(Context context, int strokeWidth, int thumbRadius, Drawable thumbDrawable, Drawable backgroundDrawable, int ringColor, int progressColor, int disabledColor, int[] colors) {

        // 是否从右往左展示
        this.rtl    = RtlUtils.isRtl(context);

        // 触摸产生滑动的最小距离
        touchSlop         = ViewConfiguration.get(context).getScaledTouchSlop();

        // 展示的区域
        bounds = new Rect();

        // Only styling is overwritten, so progress and touch state survive reconfiguration; bounds
        // has just been replaced by an empty Rect, and RotateView.initRenderer calls layout right
        // after configure.
        this.outerWidth         = strokeWidth;
        this.innerWidth         = thumbRadius;
        this.thumbDrawable      = thumbDrawable;
        this.backgroundDrawable = backgroundDrawable;
        this.ringColor          = ringColor;
        this.progressColor      = progressColor;
        this.disabledColor      = disabledColor;
        this.colors             = colors;
    }

    /**
     * 绘制
     *
     * @param canvas  画布
     * @param enabled 是否有效
     */
    public abstract void draw(Canvas canvas, boolean enabled);

    /** 旋钮时间按下处理 */
    public boolean isPressed() {
        return pressed;
    }

    /**
     * 更新pressed 和 enable状态
     */
    public void updateThumbState(boolean pressed, RotateView host) {
        // Without a thumb drawable nothing changes and no redraw is posted.
        if (thumbDrawable != null) {
            // The disabled state wins over the pressed argument.
            if (!host.isEnabled()) {
                thumbDrawable.setState(DrawableStates.STATE_DISABLED);
            } else {
                thumbDrawable.setState(pressed ? DrawableStates.STATE_PRESSED : DrawableStates.STATE_NORMAL);
            }
            host.postInvalidate();
        }
    }
    /**
     *  触摸事件
     * @param event 触摸事件
     * @param host  主机
     * @return  是否接受
     */
    public boolean onTouch(MotionEvent event, RotateView host) {

        FloatingTipView customToast = host.getCustomToast();
        RotateListener onRotateChangedListener = host.getOnRotateChangedListener();

        // Multi-touch pointer actions match none of the cases and are consumed by the final
        // return.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN -> {
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                if (host.isEnabled()) {
                    pressed = true;
                    // Records the angle of the press point so that the first move measures
                    // rotation from here.
                    double radian = Math.atan2(downY - bounds.centerY(), downX - bounds.centerX());
                    lastAngle = (float) Math.toDegrees(radian); // 当前角度（-180~180）
                    accumulatedAngle = 0;
                } else {
                    // The down is consumed even while disabled, so the matching UP still arrives
                    // and can decide whether to show tips; pressed stays false.
                    return true;
                }
                updateThumbState(true, host);
                // Keeps scrolling parents from intercepting the circular drag until UP or CANCEL
                // releases it.
                host.getParent().requestDisallowInterceptTouchEvent(true);

                // The tip is shown only when a rotate listener is set.
                if (onRotateChangedListener != null) {
                    onRotateChangedListener.onDraggingChanged(host, true);
                    showToast(host);
                }

                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Only the latest move counts: with a slop of 24 px, dx 10 and dy 40 set dragged,
                // and a later move that is mostly horizontal clears it again.
                if (dy > dx && dy > touchSlop) {
                    dragged = true;
                } else {
                    dragged = false;
                }
                // Progress changes only while enabled; disabled moves still update dragged for the
                // tips check.
                if (host.isEnabled()) {
                    boolean changed = updateProgressByAngle(event.getX(), event.getY());
                    if (changed) {
                        host.postInvalidate();
                        if (onRotateChangedListener != null) {
                            onRotateChangedListener.onAngleChanged(host, progress);
                            showToast(host);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // On release while disabled, tips show after a vertical drag or after a tap that
                // stayed within 10 px on both axes; then the event is refused.
                if (!host.isEnabled()) {
                    // 判断是否是点击或纵向拖动
                    if (tipsEnabled && tipsListener != null && (dragged
                            || (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10))) {
                        tipsListener.showTips();
                    }
                    return false; // 滚轮不可用
                }

                pressed = false;
                updateThumbState(false, host);
                host.getParent().requestDisallowInterceptTouchEvent(false);
                if (customToast != null) {
                    customToast.showDelayed();
                }
                if (onRotateChangedListener != null) {
                    onRotateChangedListener.onDraggingChanged(host, false);
                }
                return true;
            }
        }

        return true;
    }

    /**
     * 测量布局
     *
     * @param measureWidth  测量宽
     * @param measureHeight 测量高
     * @param suggestedMinimumWidth
     *            建议最小宽
     * @param suggestedMinimumHeight
     *            建议最小高
     * @param paddingLeft
     *            左padding
     * @param paddingTop
     *            上padding
     * @param paddingRight
     *            右padding
     * @param paddingBottom
     *            下padding
     * @return 宽和高
     */
    public abstract int[] measure(int measureWidth, int measureHeight, int suggestedMinimumWidth, int suggestedMinimumHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    /**
     * 显示布局
     *
     * @param w
     *            view宽
     * @param h
     *            view高
     * @param paddingLeft
     *            左padding
     * @param paddingTop
     *            上padding
     * @param paddingRight
     *            右padding
     * @param paddingBottom
     *            下padding
     */
    public abstract void layout(int w, int h, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    /**
     * All setup goes through configure, so construction and later reconfiguration share one path;
     * progress starts at 0.
     */
    public RotateController(Context context, int outerWidth, int innerWidth, Drawable thumbDrawable, Drawable backgroundDrawable, int ringColor, int progressColor, int disabledColor, int[] colors) {
        configure(context, outerWidth, innerWidth, thumbDrawable, backgroundDrawable, ringColor, progressColor, disabledColor, colors);
    }


    public void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }

    /**
     * Stores the value without clamping, because dividing an int by 1 and rounding leaves it
     * unchanged, and redraws only on a change; setProgressAnimation clamps before it calls here.
     */
    public void setProgressValue(int value, RotateView host) {
        int newValue = Math.round(value / 1F);
        if (newValue != progress) {
            progress = newValue;
            host.invalidate();
        }
    }

    /**
     * Reused buffer for window coordinates, allocated on the first showToast.
     */
    private int[] location = null;

    public void setTipsListener(EnableTips enableTips) {
        this.tipsListener = enableTips;
    }

    public void showToast(RotateView host) {
        FloatingTipView customToast = host.getCustomToast();
        if (customToast == null) {
            return;
        }
        if (location == null) {
            location = new int[2];  // x, y
        }
        // Type 1 anchors the tip at the top centre of this view with text such as "+35%"; any
        // other type anchors it at the top centre of the parent and adds the label in front.
        if (host.getRotateType() == 1) {
            // 获取 RotateView 的绝对位置
            host.getLocationInWindow(location);
            customToast.showAt("+" + progress + "%", location[0] + host.getWidth() / 2, location[1]);
        } else {
            // With no parent the tip is not moved, but show and showLong below still run.
            View parentView = (View) host.getParent();
            if (parentView != null) {
                parentView.getLocationInWindow(location);
                // In RTL the percent sign comes before the number, e.g. progress 35 gives "label:
                // +%35".
                customToast.showAt(rtl ? host.getRotateLabel() + ": +%" + progress : host.getRotateLabel() + ": +" + progress + "%", location[0] + parentView.getWidth() / 2, location[1]);
            }
        }
        customToast.show();
        customToast.showLong();
    }

}
