/*
 * Holds the shared state and behavior of a seek bar whose progress runs from 0 to 1000 and is
 * shown as a decibel value over a signed range, -15 to 15 by default. onTouchEvent asks the
 * subclass hooks canStartDrag on press and canDragTo on each move. updateProgress is where a new
 * value is stored, onValueChanged runs, the tip text is refreshed, the view redraws and the
 * listener hears of it. setProgress, setProgressAnimation and setProgressWithoutAnimation all
 * reach updateProgress with fromUser false. A disabled bar can instead show an enable hint on a
 * tap or a vertical swipe.
 */
package com.zenlelor.library.view.seekbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Keep;

import tips.EnableTips;

import util.DimenUtils;

import app.theme.Theme;

public class SeekBarBase extends View {
    protected RectF trackRect;
    protected Rect bounds;
    protected int viewWidth;
    protected int viewHeight;
    protected RectF thumbRect;
    /**
     * Position of the last move the subclass accepted in canDragTo; deltas are measured from here,
     * so rejected moves add up until one is accepted.
     */
    protected final PointF lastTouch;
    /**
     * Bounds of the signed range that progress maps onto, set through setRange and read by
     * formatDb and updateTipText.
     */
    protected int minValue;
    protected int maxValue;
    protected boolean dragging;
    protected ObjectAnimator progressAnimator;
    protected OnSeekBarChangeListener listener;
    protected String tipText;
    protected int progress;
    protected final Paint textPaint;
    private EnableTips enableTips;
    private boolean enableTipsShown;
    /**
     * Press position, recorded even on a disabled bar so the release can tell a tap from a swipe.
     */
    private float downX, downY;
    private boolean verticalDrag;
    private boolean tipChanged;
    private int touchSlop;
    protected final Paint fillPaint;
    protected int markIndex;

    public SeekBarBase(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = 50;
        progress = 0;
        enableTipsShown = false;
        verticalDrag = false;
        // The platform's scaled slop sets how far a vertical move must travel before it counts as
        // a vertical swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        bounds = new Rect();
        trackRect = new RectF();
        thumbRect = new RectF();
        lastTouch = new PointF();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.spToPx(context, 22f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // With this range, progress 0 shows -15dB, 500 shows 0dB and 1000 shows 15dB.
        setRange(-15, 15);
    }

    public int getMarkIndex() {
        return markIndex;
    }

    /**
     * Fixed at 1000, the same bound the clamps in setProgress, setProgressAnimation and
     * updateProgress use.
     */
    public int getMaxProgress() {
        return 1000;
    }

    public String getNumberText() {
        return formatProgress(this.progress);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        onValueChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                verticalDrag = false;
                // Returning true while disabled keeps the later move and up events coming to this
                // view, which the hint logic on release needs.
                if (!isEnabled()) {
                    return true;
                }
                // The subclass hit test decides whether this gesture drags.
                dragging = canStartDrag(event);
                if (dragging) {
                    invalidate();
                    lastTouch.set(event.getX(), event.getY());
                    if (listener != null)
                        listener.onSeekStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // A vertical swipe needs vertical travel both larger than horizontal travel and
                // beyond the touch slop; this is computed before the enabled check so a disabled
                // bar still classifies it.
                verticalDrag = dy > dx && dy > touchSlop;
                if (!isEnabled()) {
                    return true;
                }
                if (dragging) {
                    // lastTouch advances only when the subclass uses the delta, so small moves it
                    // ignores accumulate across events.
                    if (canDragTo(event.getX() - lastTouch.x, event.getY() - lastTouch.y)) {
                        lastTouch.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isEnabled()) {
                    // a tap or a vertical swipe on the disabled bar shows the enable hint
                    if (enableTipsShown && enableTips != null) {
                        // A tap means under 10 pixels of travel on each axis from the press point.
                        if (verticalDrag || (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10)) {
                            enableTips.showTips();
                        }
                    }
                    return false;
                }
                // Cancel ends the gesture the same way as a release, and onSeekStop is sent
                // whether or not a drag had started.
                dragging = false;
                invalidate();
                if (listener != null)
                    listener.onSeekStop(this);
                break;
        }
        return true;
    }

    /**
     * The default hit test rejects every press, so without an override the bar never drags.
     */
    protected boolean canStartDrag(MotionEvent event) {
        return false;
    }

    /**
     * Returns whether the delta since lastTouch was used; the default uses none.
     */
    protected boolean canDragTo(float dx, float dy) {
        return false;
    }

    /**
     * With the default range, progress 250 gives 7.5 - 15 = -7.5, which rounds to -7 and reads
     * "-7dB"; when formatDb rejects the range the text is "0dB".
     */
    public String formatProgress(int progress) {
        String text = formatDb(progress, 1000);
        return text != null ? text : "0dB";
    }

    protected void onValueChanged() {

    }

    public void setShowEnableTips(EnableTips tips) {
        this.enableTips = tips;
    }

    /**
     * Parses a comma-separated list of color strings; a null or empty input, or any entry
     * Color.parseColor rejects, gives null for the whole list.
     */
    protected int[] parseColors(String string) {
        try {
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                int[] host = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    host[i] = Color.parseColor(split[i]);
                }
                return host;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setColorTheme(Theme colorTheme) {
    }

    /**
     * Maps progress linearly onto minValue..maxValue and rounds, returning null for an all-zero or
     * non-increasing range; positive values carry no plus sign, so 1000 gives "15dB".
     */
    private String formatDb(int progress, int maxProgress) {
        if (minValue == 0 && maxValue == 0) {
            return null;
        }
        if (minValue >= maxValue) {
            return null;
        }
        int dbValue = Math.round((float) progress / maxProgress * (maxValue - minValue) + minValue);
        if (dbValue < 0) {
            return "-" + Math.abs(dbValue) + "dB";
        }
        return dbValue + "dB";
    }

    protected void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    protected void updateTipText(int progress, int maxProgress) {
        if (minValue == 0 && maxValue == 0) {
            tipText = null;
        }
        if (minValue >= maxValue) {
            tipText = null;
        }
        // Same mapping as formatDb, but positive values get a leading plus, so progress 1000 gives
        // "+15" and 500 gives "0".
        final int value = Math.round((float) progress / maxProgress * (maxValue - minValue) + minValue);
        String tipNow = value > 0 ? "+" + value : String.valueOf(value);
        // Many progress steps round to the same value, so tipChanged tells callers whether the
        // shown number actually changed.
        tipChanged = !tipNow.equals(tipText);
        tipText = tipNow;
    }

    public boolean isTipChanged() {
        return this.tipChanged;
    }

    public void setIsShowEnableTips(boolean showEnableTips) {
        this.enableTipsShown = showEnableTips;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Kept from shrinking because the ObjectAnimator in setProgressAnimation reaches this setter
     * by the "progress" property name through reflection.
     */
    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        // An unchanged value is dropped here, so no redraw or listener call follows.
        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    /**
     * Cancelling first keeps two animators from driving progress at once; the new one runs for one
     * second from the current value, and each frame goes through setProgress.
     */
    public void setProgressAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (this.progress != progress) {
            progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            progressAnimator.setDuration(1_000L);
            progressAnimator.start();
        }
    }

    /**
     * Cancelling first stops a running animation from overwriting the value set here.
     */
    public void setProgressWithoutAnimation(int progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }

    /**
     * Clamps to 0..1000 and does nothing when the value is unchanged; fromUser goes unchanged to
     * onProgressChanged, and the programmatic setters pass false.
     */
    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }
        if (this.progress != progress) {
            this.progress = progress;
            onValueChanged();
            updateTipText(this.progress, 1000);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public interface OnSeekBarChangeListener{
        void onProgressChanged(SeekBarBase seekBar, int progress, boolean fromUser);
        void onSeekStart(SeekBarBase seekBar);
        void onSeekStop(SeekBarBase seekBar);
    }
}
