/*
 * Holds a knob's progress from 0 to 1000 and turns finger rotation around the centre of bounds
 * into progress steps along a 240-degree arc. The constructor reads colours, drawables and tip
 * settings from XML attributes, with theme defaults. onMeasure sizes the ring according to
 * expandedLayout, and subclasses fill bounds in onSizeChanged and draw from these shared fields.
 * Touch down records the starting angle, each move goes through applyTouchAngle and reports
 * changed progress to the listener, and up or cancel clears pressed. Progress can also be set
 * directly or animated through the "progress" property.
 */
package com.zenlelor.library.view.rotate;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.zenlelor.library.activity.base.BaseActivity;

import listener.VolumeChangeListener;

import app.res.AttrIds2;
import app.res.DimenIds;

import app.theme.Theme;
import app.theme.ThemeManager;

import tips.EnableTips;

import app.equalizer.FloatingTipView;

import util.RtlUtils;

public class RotateViewBase extends View {
    /**
     * These are canvas angles, with 0 at three o'clock and values growing clockwise. The arc runs
     * from -210 (150 degrees, lower left) clockwise over the top to 30 degrees (lower right),
     * leaving a 120-degree gap at the bottom. Both fields are static and shared by every instance.
     */
    protected static float ARC_START_ANGLE = -210;
    protected static float ARC_SWEEP_ANGLE = 240;
    /**
     * Tips show progress / 10 as a percentage, so 1000 reads as 100%.
     */
    private static final int MAX_PROGRESS = 1000;
    /**
     * 背景
     */
    protected Drawable backgroundDrawable;
    /**
     * 指示器
     */
    protected Drawable thumbDrawable;
    /**
     * 軌道的顏色(空閒部分)
     */
    protected int trackColor;
    /**
     * 當前進度顏色
     */
    protected int progressColor;
    /**
     * 禁用顏色
     */
    protected int disabledColor;
    /**
     * 刻度顏色
     */
    protected int dotColor;
    /**
     * 漸變色
     */
    protected int[] gradientColors;
    /**
     * 旋鈕範圍
     */
    protected final Rect bounds;
    /**
     * 進度
     */
    protected int progress;
    /**
     * 是否按下
     */
    protected boolean pressed;
    /**
     * 環形寬度
     */
    protected int ringWidth;
    /**
     * 環形間隔
     */
    protected int ringGap;
    /**
     * 展開旋鈕
     */
    protected boolean expandedLayout;
    /**
     * 上一次旋鈕角度
     */
    private float lastAngle;
    /**
     * 上次未處理的旋转角度
     */
    private float angleRemainder;
    private String tipsText = "";
    private boolean showEnableTips = false;
    private boolean showTipsOnMove = true;
    /**
     * Allocated on the first showTips call and reused for each window-location lookup after that.
     */
    private int[] tipsLocation = null;
    private EnableTips enableTipsListener;
    private FloatingTipView customToast;
    private ObjectAnimator progressAnimator;
    private int tipsMode; // 1 -> anchored to this view, otherwise -> anchored to the parent
    private VolumeChangeListener rotateListener;
    protected boolean isRtl;

    public RotateViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once here. Touch handling and subclass drawing flip their direction when this is
        // true.
        isRtl = RtlUtils.isRtl(context);
        Resources res = context.getResources();
        final Theme theme = ThemeManager.getInstance().getColorTheme();
        final TypedArray arr = res.obtainAttributes(attrs, AttrIds2.rotateView);
        if (arr != null) {
            thumbDrawable = arr.getDrawable(AttrIds2.rotateViewThumb);
            backgroundDrawable = arr.getDrawable(AttrIds2.rotateViewBackground);

            // The free-track default is grey on a dark theme and black otherwise.
            trackColor = arr.getColor(AttrIds2.rotateViewTrackColor, theme.isDark() ? 0xFF9F9F9F : 0xFF000000);
            disabledColor = arr.getColor(AttrIds2.rotateViewDisabledColor, 0xB3FFFFFF);
            dotColor = arr.getColor(AttrIds2.rotateViewDotColor, 0xFF606060);
            progressColor = arr.getColor(AttrIds2.rotateViewProgressColor, 0xFF000000);
            gradientColors = parseColors(arr.getString(AttrIds2.rotateViewGradientColors));
            showTipsOnMove = arr.getBoolean(AttrIds2.rotateViewShowTipsOnMove, true);
            // The default of 1 equals TIPS_MODE_ICON, which anchors the tip to this view.
            tipsMode = arr.getInt(AttrIds2.rotateViewTipsMode, 1);
            tipsText = arr.getString(AttrIds2.rotateViewTipsText);
            // getString returns null for an unset attribute, and the tip text is concatenated
            // later, so it is kept non-null here.
            if (tipsText == null) tipsText = "";
            arr.recycle();
        }
        // Falls back to the theme's indicator when no thumb attribute is set or the attributes
        // could not be read.
        if (thumbDrawable == null)
            thumbDrawable = theme.getIndicatorDrawable(context);
        // Stays empty until a subclass's onSizeChanged sets it. Touch angles are measured around
        // its centre.
        bounds = new Rect();
    }

    /**
     * Parses comma-separated colour strings and appends the first colour again, so
     * "#FF0000,#00FF00" becomes [red, green, red] for a closed sweep gradient. Entries are not
     * trimmed and go straight to Color.parseColor. Any entry it rejects lands in the catch, and
     * the method then returns null, as it does for an empty or missing string; the view then has
     * no gradient.
     */
    private int[] parseColors(String gradientArray) {
        try {
            if (!TextUtils.isEmpty(gradientArray)) {
                String[] colorArr = gradientArray.split(",");
                int[] colors = new int[colorArr.length + 1];
                for (int i = 0; i < colorArr.length; i++) {
                    colors[i] = Color.parseColor(colorArr[i]);
                }
                // 末尾補上首色，使環形漸變首尾銜接
                colors[colorArr.length] = Color.parseColor(colorArr[0]);

                return colors;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 獲取進度最大值
     */
    public int getMax() {
        return MAX_PROGRESS;
    }

    /**
     * 進度上限
     */
    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    /**
     * 當前進度
     */
    public int getProgress() {
        return progress;
    }

    @Keep
    public void setProgress(int progress) {
        int rounded = Math.round(progress / 1.0f);
        if (rounded != this.progress) {
            this.progress = rounded;
            postInvalidate();
        }
    }

    /**
     * Cancels a running animation first; otherwise its next frame would overwrite the value set
     * here.
     */
    public void setProgressWithoutAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        setProgress(progress);
    }

    /**
     * Clamps to 0..1000, then animates from the current value over 400 ms, with each frame going
     * through setProgress. A call made during an animation starts from wherever that animation had
     * reached.
     */
    public void setProgressAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (progress < 0) {
            progress = 0;
        }

        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", this.progress, progress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    /**
     * Copies the colours and repeats the first at the end, as parseColors does, so the sweep's end
     * meets its start. Passing null removes the gradient.
     */
    public void setProgressGradientColors(int[] colors) {
        if (colors == null) {
            gradientColors = null;
        } else {
            // 末尾補上首色，使環形漸變首尾銜接
            int length = colors.length;
            int[] closedColors = new int[length + 1];
            System.arraycopy(colors, 0, closedColors, 0, colors.length);
            closedColors[length] = colors[0];
            gradientColors = closedColors;
        }
        invalidate();
    }

    /**
     * Does nothing until setCustomToast has run. The value is progress / 10, truncated, so 537
     * shows 53. In icon mode the bare "+53%" is centred over this view's top edge in window
     * coordinates. Otherwise the tip text is added in front and the tip is centred over the
     * parent, giving "Bass: +53%", or "Bass: +%53" when RTL.
     */
    public void showTips() {
        if (customToast == null)
            return;
        if (tipsLocation == null) {
            tipsLocation = new int[2];
        }
        int value = progress / 10;
        if (tipsMode == TIPS_MODE_ICON) {
            getLocationInWindow(tipsLocation);
            customToast.showAt("+" + value + "%", tipsLocation[0] + getWidth() / 2, tipsLocation[1]);
        } else {
            if (getParent() != null) {
                View volumeContainerView = (View) getParent();
                volumeContainerView.getLocationInWindow(tipsLocation);
                String message = (isRtl) ? tipsText + ": +%" + value :
                        tipsText + ": +" + value + "%";
                customToast.showAt(message, tipsLocation[0] + volumeContainerView.getWidth() / 2, tipsLocation[1]);
            }
        }
        customToast.show();
        customToast.showLong();
    }

    public FloatingTipView getCustomToast() {
        return customToast;
    }

    /**
     * Reports the flag set by touch down and cleared on up or cancel, not the framework's own
     * pressed state.
     */
    @Override
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Ignores the incoming specs and always measures exactly rotateViewSize wide. With a 200 px
     * size and no padding, the compact layout gives ringWidth 200 / 18 = 11, ringGap 5 and height
     * 180. The expanded layout gives ringWidth 10 (5.4%), ringGap 5 (2.7%) and the full height of
     * 200.
     */
    @Override
    protected void onMeasure(int width, int height) {
        int defaultSize = getContext().getResources().getDimensionPixelSize(DimenIds.rotateViewSize);
        int targetHeight;
        if (expandedLayout) {
            ringWidth = (int) ((defaultSize - getPaddingLeft() - getPaddingRight()) * 0.054f);
            ringGap = (int) ((defaultSize - getPaddingLeft() - getPaddingRight()) * 0.027f);
            targetHeight = defaultSize;
        } else {
            ringWidth = (defaultSize - getPaddingLeft() - getPaddingRight()) / 18;
            ringGap = ringWidth / 2;
            targetHeight = (int) (defaultSize * 0.9f);
        }
        int newWidth = MeasureSpec.makeMeasureSpec(defaultSize, MeasureSpec.EXACTLY);
        int newHeight = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
        super.onMeasure(newWidth, newHeight);
    }

    /**
     * Builds a new tip on each call, coloured from the current theme, replacing any earlier one.
     */
    public void setCustomToast(BaseActivity activity) {
        customToast = new FloatingTipView(activity);
        customToast.setBackgroundColor(ThemeManager.getInstance().getColorTheme().getBarColor());
        customToast.setTextColor(ThemeManager.getInstance().getColorTheme().getPrimaryColor());
    }

    public void setIsShowEnableTips(boolean isShowEnableTips) {
        showEnableTips = isShowEnableTips;
    }

    public void setShowEnableTips(EnableTips enableTips) {
        enableTipsListener = enableTips;
    }

    public void setOnRotateChangedListener(VolumeChangeListener listener) {
        rotateListener = listener;
    }

    /**
     * A disabled knob consumes nothing. It shows the enable tip only when both the flag and the
     * listener are set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (showEnableTips && enableTipsListener != null)
                enableTipsListener.showTips();
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // atan2 on view coordinates, where y grows downward, gives degrees in -180..180
                // that increase clockwise.
                float x = event.getX() - bounds.centerX();
                float y = event.getY() - bounds.centerY();
                lastAngle = (float) Math.toDegrees(Math.atan2(y, x));
                angleRemainder = 0;
                pressed = true;
                postInvalidate();
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Without a listener, the tip is not shown on touch down either.
                if (rotateListener == null)
                    break;
                rotateListener.onTouchStateChanged(this, true);
                showTips();
                break;
            case MotionEvent.ACTION_MOVE:
                // Listeners and tips are updated only when the drag actually changed progress.
                if (applyTouchAngle(event.getX(), event.getY())) {
                    postInvalidate();
                    if (rotateListener != null)
                        rotateListener.onProgressChanged(this, progress);
                    if (showTipsOnMove) {
                        showTips();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                postInvalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (rotateListener != null)
                    rotateListener.onTouchStateChanged(this, false);
                if (customToast != null) {
                    customToast.showDelayed();
                }
                break;
        }
        return true;
    }

    /**
     * Adds the angle swept since the last event to angleRemainder and converts whole 0.24-degree
     * units into progress steps, keeping the fraction for later. For example, a 1-degree clockwise
     * move gives (int)(1 / 0.24) = 4 steps and leaves 0.04 degrees. Returns true only when
     * progress changed; the caller then redraws.
     */
    private boolean applyTouchAngle(float eventX, float eventY) {
        float originX = eventX - bounds.centerX();
        float originY = eventY - bounds.centerY();
        // The exact centre has no direction, so lastAngle is left as it was.
        if ((originX == 0 && originY == 0)) {
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(originY, originX));
        float diff = angle - lastAngle;
        // Brings the step into -180..180, so crossing the atan2 seam counts as a short move: going
        // from 170 to -175, the raw -345 becomes +15.
        if (diff > 180) {
            diff = diff - 360;
        }
        if (diff < -180) {
            diff = diff + 360;
        }
        lastAngle = angle;
        // Mirrored layouts draw progress the other way round, so the direction is flipped.
        float signedDiff = isRtl ? -diff : diff;
        // 累積未處理的旋轉角度
        float newRotate = angleRemainder += signedDiff;

        float maxAngle = ARC_SWEEP_ANGLE;
        float angleUnit = maxAngle / MAX_PROGRESS * 1.0f; // 每進度的角度

        // 計算加減進度
        int progressRotateDegree = (int) (newRotate / angleUnit);
        if (progressRotateDegree == 0)
            return false;
        else {
            int finalProgress = progress;
            finalProgress = Math.max(0, Math.min(MAX_PROGRESS, finalProgress + progressRotateDegree));
            // Only the angle actually turned into progress is removed. At 998, a 4-step move
            // clamps to 1000, and only 2 × 0.24 = 0.48 degrees is consumed.
            angleRemainder -= (finalProgress - progress) * angleUnit;
            // 進度不變也重置
            if ((finalProgress >= MAX_PROGRESS && angleRemainder > 0) || (finalProgress <= 0 && angleRemainder < 0)) {
                angleRemainder = 0;
            }


            if (finalProgress != progress) {
                progress = finalProgress;
                return true;
            }

            return false;
        }
    }


    private static final int TIPS_MODE_ICON = 1; // anchored to this view


}
