/*
 * Builds a vertical, horizontally centred item from the shapeSelectItem layout, holding a gradient
 * stroke frame, an icon and a text label, and reads its icon, label text and an integer label type
 * from XML attributes. Callers then restyle it through the setters: stroke parameters go to the
 * stroke layout, background and tint to the icon, and a color state list to the label text.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.AttrIds2;
import app.res.IdRes;
import app.res.LayoutRes;

import util.LayoutUtils;

import com.zenlelor.library.view.GradientStrokeLayout;

import androidx.core.content.ContextCompat;

public class ShapeSelectItemView extends LinearLayout {
    private int label;
    private final GradientStrokeLayout strokeLayout;
    private final ImageView iconView;
    private final TextView labelView;

    public void setStrokeParams(int i, int i2, int i3, int i4, int i5) {
        GradientStrokeLayout gradientStrokeLayout = this.strokeLayout;
        if (gradientStrokeLayout != null) {
            gradientStrokeLayout.setStrokeParams(i, i2, i3, i4, i5);
        }
    }

    public ShapeSelectItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this view as root must come before the findViewById calls, which look up
        // the children the layout adds here.
        inflate(context, LayoutRes.shapeSelectItem, this);
        this.strokeLayout = (GradientStrokeLayout) findViewById(IdRes.selectStrokeLayout);
        this.iconView = (ImageView) findViewById(IdRes.selectIcon);
        this.labelView = (TextView) findViewById(IdRes.selectText);
        if (attributeSet != null) {
            int resourceId;
            String str;
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds2.styleableShapeSelect);
            resourceId = obtainStyledAttributes.getResourceId(AttrIds2.attrIconRes, -1);
            // The label type defaults to 0 when the attribute is absent, and also stays 0 when the
            // view is built with a null attribute set.
            this.label = obtainStyledAttributes.getInt(AttrIds2.attrLabelType, 0);
            str = obtainStyledAttributes.getString(AttrIds2.attrLabelText);
            obtainStyledAttributes.recycle();
            // A missing icon attribute yields -1, which leaves the layout's own image in place;
            // the text is set even when the string is null, which clears the label.
            if (resourceId != -1) {
                this.iconView.setImageDrawable(ContextCompat.getDrawable(context, resourceId));
            }
            this.labelView.setText(str);
        }
    }

    public int getLabel() {
        return this.label;
    }

    public void setIconBackground(Drawable drawable) { LayoutUtils.setBackground(this.iconView, drawable); }

    /**
     * The color becomes a single-state tint list, so the icon has the same tint in every state.
     */
    public void setIconTint(int i) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            imageView.setImageTintList(ColorStateList.valueOf(i));
        }
    }

    public void setTextColor(ColorStateList colorStateList) { this.labelView.setTextColor(colorStateList); }
}
