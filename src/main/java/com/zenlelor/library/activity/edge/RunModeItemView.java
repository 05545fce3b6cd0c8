package com.zenlelor.library.activity.edge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import util.DimenUtils;

/**
 * One run mode in the edge-lighting header: a centred label framed while selected. The "SelectItem"
 * tag lets ThemeManager colour its text.
 */
public class RunModeItemView extends AppCompatTextView {

    public RunModeItemView(Context context) {
        super(context);
        int padding = DimenUtils.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTag("SelectItem");
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(padding);
        frame.setStroke(DimenUtils.dpToPx(context, 1), 0x80808080);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, frame);
        setBackground(background);
    }
}
