package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import app.res.AttrIds2;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;

import app.theme.Theme;
import app.theme.ThemeManager;

import util.LayoutUtils;

import com.zenlelor.library.view.HorizontalSeekBar2;

import androidx.core.content.ContextCompat;

/**
 * Tuning row with an icon, a title, a seek bar and an optional check toggle. The text beside the
 * bar shows the bar's fraction mapped into [minValue, maxValue].
 */
public class ShapeTuneItemView extends ConstraintLayout implements HorizontalSeekBar2.OnSeekChangeListener, View.OnClickListener, ThemeManager.ThemeListener {
    private final TextView checkLabel;
    private final ImageView checkIcon;
    private final LinearLayout toggleRow;
    private final HorizontalSeekBar2 seekBar;
    private final TextView percentView;
    private final ImageView iconView;
    private OnSeekPercentListener seekListener;
    private int minValue;
    private int maxValue;

    /**
     * Linear interpolation rounded to the nearest int, e.g. lerp(0, 10, 0.25f) = round(2.5) = 3. A
     * value of f outside [0, 1] extrapolates. lerp(0, 20, f) is 0 exactly when f < 0.025.
     */
    public static int lerp(int i, int i2, float f) { return Math.round(i + ((i2 - i) * f)); }

    public interface OnSeekPercentListener {
        void onCheckedChanged(ImageView imageView, boolean z);

        void onDragStateChanged(View view, boolean z);

        void onPercentChanged(View view, float percent);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (this.seekBar != null) {
            this.seekBar.refresh();
        }
    }

    @Override
    public void onSeekStart(HorizontalSeekBar2 horizontalSeekBar2) {
        if (this.seekListener != null) {
            // The flag is false when a drag starts and true when it stops, so it means "drag
            // finished".
            this.seekListener.onDragStateChanged(this, false);
        }
    }

    @Override
    public void onSeekStop(HorizontalSeekBar2 horizontalSeekBar2) {
        if (this.seekListener != null) {
            this.seekListener.onDragStateChanged(this, true);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar2 horizontalSeekBar2, int i, boolean z) {
        // This is a fraction of the bar's max and assumes a max above zero; a zero max gives NaN
        // or infinity.
        float i2 = (float) i / horizontalSeekBar2.getMax();
        // Example: min 0, max 10, progress 30 of 100 gives 0.3, which shows as "3".
        this.percentView.setText(String.valueOf(lerp(this.minValue, this.maxValue, i2)));
        // The listener gets the raw fraction, not the mapped value, and only when the third
        // argument is true.
        if (z && this.seekListener != null) {
            this.seekListener.onPercentChanged(this, i2);
        }
    }

    public ShapeTuneItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        boolean z = false;
        inflate(context, LayoutRes.shapeTuneItem, this);
        this.iconView = (ImageView) findViewById(IdRes.tuneIcon);
        TextView textView = (TextView) findViewById(IdRes.tuneTitle);
        this.seekBar = (HorizontalSeekBar2) findViewById(IdRes.tuneSeekBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.percentView = (TextView) findViewById(IdRes.tuneValue);
        this.toggleRow = (LinearLayout) findViewById(IdRes.tuneCheckLayout);
        this.toggleRow.setOnClickListener(this);
        this.checkIcon = (ImageView) findViewById(IdRes.tuneCheckIcon);
        this.checkLabel = (TextView) findViewById(IdRes.tuneCheckText);
        if (attributeSet != null) {
            int resourceId;
            int i;
            String string;
            int i3;
            int i4;
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds2.styleableShapeTune);
            resourceId = obtainStyledAttributes.getResourceId(AttrIds2.attrIcon, -1);
            string = obtainStyledAttributes.getString(AttrIds2.attrTitle);
            i3 = obtainStyledAttributes.getInt(AttrIds2.attrMinValue, 0);
            // Defaults are 0..10 when the attributes are missing. Without any AttributeSet both
            // bounds stay 0, so the text always shows 0.
            i4 = obtainStyledAttributes.getInt(AttrIds2.attrMaxValue, 10);
            boolean z2 = obtainStyledAttributes.getBoolean(AttrIds2.attrCheckable, false);
            obtainStyledAttributes.recycle();
            if (resourceId != -1) {
                this.iconView.setImageDrawable(ContextCompat.getDrawable(context, resourceId));
            }
            textView.setText(string);
            if (z2) {
                z = true;
            }
            // 0 is VISIBLE and 4 is INVISIBLE, so a non-checkable item keeps the row's space in
            // the layout.
            i = z ? 0 : 4;
            this.toggleRow.setVisibility(i);
            this.minValue = i3;
            this.maxValue = i4;
        }
    }

    /**
     * The icon's selected state is the only record of the checked state; onClick reads it back to
     * toggle. The listener is notified even when the state is set through setCheckBox.
     */
    private void setCheckedState(boolean z) {
        int resId = 0;
        this.checkIcon.setSelected(z);
        if (z) { resId = ResIds.checkOn; } else { resId = ResIds.checkOff; }
        this.checkLabel.setText(resId);
        if (this.seekListener != null) {
            this.seekListener.onCheckedChanged(this.checkIcon, z);
        }
    }

    public int getSeekBarMaxProgress() { return this.seekBar.getMax(); }

    @Override
    protected void onAttachedToWindow() {
        // Registering before the immediate refresh means the current theme is applied on attach.
        // The matching removal on detach keeps the singleton from holding this view.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getColorTheme());
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        if (view == this.toggleRow) {
            setCheckedState(!this.checkIcon.isSelected());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    public void setCheckBox(boolean z) { setCheckedState(z); }

    public void setIconBackground(Drawable drawable) { LayoutUtils.setBackground(this.iconView, drawable); }

    public void setIconTint(int i) { ImageViewCompat.setImageTintList(this.iconView, ColorStateList.valueOf(i)); }

    public void setOnSeekPercentChangedListener(OnSeekPercentListener onSeekPercentListener) { this.seekListener = onSeekPercentListener; }

    /**
     * The argument is a fraction of max and is truncated, e.g. max 100 and 0.257 gives 25.
     */
    public void setProgress(float f) {
        HorizontalSeekBar2 horizontalSeekBar2 = this.seekBar;
        horizontalSeekBar2.setProgress((int) (((float) horizontalSeekBar2.getMax()) * f));
    }

    public void setProgressAnimation(float f) {
        HorizontalSeekBar2 horizontalSeekBar2 = this.seekBar;
        horizontalSeekBar2.setProgressAnimation((int) (((float) horizontalSeekBar2.getMax()) * f));
    }
}
