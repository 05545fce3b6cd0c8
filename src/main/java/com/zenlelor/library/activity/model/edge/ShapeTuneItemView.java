/*
 * Shows one tunable setting as an icon, a title, a seek bar, a numeric readout and an optional
 * on/off toggle, configured from XML attributes. Seek bar callbacks turn progress into a fraction
 * of the bar's max, show it as an integer between the configured min and max, and pass the
 * fraction, drag start and stop, and toggle changes on to one OnSeekPercentListener. While
 * attached, the view listens for theme changes and refreshes the seek bar on each one.
 */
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
     * fraction outside [0, 1] extrapolates. Within [0, 1], lerp(0, 20, fraction) is 0 exactly when
     * fraction < 0.025.
     */
    public static int lerp(int start, int end, float fraction) { return Math.round(start + ((end - start) * fraction)); }

    /**
     * Gets toggle changes with the check icon, drag start (finished false) and stop (finished
     * true) with this view, and the fraction of user-made seeks with this view.
     */
    public interface OnSeekPercentListener {
        void onCheckedChanged(ImageView imageView, boolean checked);

        void onDragStateChanged(View view, boolean finished);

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
    public void onProgressChanged(HorizontalSeekBar2 horizontalSeekBar2, int progress, boolean fromUser) {
        // With the defaults min 0 and max 10, progress 50 on a bar whose max is 100 gives fraction
        // 0.5 and the readout 5; progress 33 gives 3.3, shown as 3.
        float fraction = (float) progress / horizontalSeekBar2.getMax();
        this.percentView.setText(String.valueOf(lerp(this.minValue, this.maxValue, fraction)));
        // The listener gets the raw fraction, not the mapped value, and only for a user change.
        if (fromUser && this.seekListener != null) {
            this.seekListener.onPercentChanged(this, fraction);
        }
    }

    public ShapeTuneItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, LayoutRes.shapeTuneItem, this);
        this.iconView = findViewById(IdRes.tuneIcon);
        TextView titleView = findViewById(IdRes.tuneTitle);
        this.seekBar = findViewById(IdRes.tuneSeekBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.percentView = findViewById(IdRes.tuneValue);
        this.toggleRow = findViewById(IdRes.tuneCheckLayout);
        this.toggleRow.setOnClickListener(this);
        this.checkIcon = findViewById(IdRes.tuneCheckIcon);
        this.checkLabel = findViewById(IdRes.tuneCheckText);
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, AttrIds2.styleableShapeTune);
            int iconResId = a.getResourceId(AttrIds2.attrIcon, -1);
            String title = a.getString(AttrIds2.attrTitle);
            int min = a.getInt(AttrIds2.attrMinValue, 0);
            // Without an attribute set, min and max both stay 0, so the readout shows 0 at any
            // progress.
            int max = a.getInt(AttrIds2.attrMaxValue, 10);
            boolean checkable = a.getBoolean(AttrIds2.attrCheckable, false);
            a.recycle();
            if (iconResId != -1) {
                this.iconView.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
            }
            titleView.setText(title);
            // A non-checkable item keeps the row's space in the layout.
            this.toggleRow.setVisibility(checkable ? View.VISIBLE : View.INVISIBLE);
            this.minValue = min;
            this.maxValue = max;
        }
    }

    /**
     * The check icon's selected state is the only store of the checked flag, and onClick reads it
     * back to toggle. The listener is told even when setCheckBox passes the state the icon already
     * has.
     */
    private void setCheckedState(boolean checked) {
        this.checkIcon.setSelected(checked);
        this.checkLabel.setText(checked ? ResIds.checkOn : ResIds.checkOff);
        if (this.seekListener != null) {
            this.seekListener.onCheckedChanged(this.checkIcon, checked);
        }
    }

    public int getSeekBarMaxProgress() { return this.seekBar.getMax(); }

    @Override
    protected void onAttachedToWindow() {
        // Registering and then applying the current theme at once gives an item attached after a
        // theme change the right seek bar look; onDetachedFromWindow removes the listener, which
        // ends the callbacks.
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

    public void setCheckBox(boolean checked) { setCheckedState(checked); }

    public void setIconBackground(Drawable drawable) { LayoutUtils.setBackground(this.iconView, drawable); }

    /**
     * ImageViewCompat applies a single-color tint list, so the icon has that tint in every state.
     */
    public void setIconTint(int color) { ImageViewCompat.setImageTintList(this.iconView, ColorStateList.valueOf(color)); }

    public void setOnSeekPercentChangedListener(OnSeekPercentListener listener) { this.seekListener = listener; }

    public void setProgress(float fraction) {
        // The product is truncated toward zero, not rounded: with max 100, fraction 0.257 gives 25
        // and 0.999 gives 99.
        seekBar.setProgress((int) (seekBar.getMax() * fraction));
    }

    public void setProgressAnimation(float fraction) {
        // Converts the fraction the same truncating way as setProgress before handing it to the
        // seek bar's animated setter.
        seekBar.setProgressAnimation((int) (seekBar.getMax() * fraction));
    }
}
