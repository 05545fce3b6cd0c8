/*
 * The add button stays only on Android 8.0 or later with a launcher that supports pinning; there a
 * tap asks AppWidgetManager to pin WidgetEqualizer. Otherwise the button is hidden and the guide's
 * manual steps remain.
 */
package com.zenlelor.library.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.res.R;

import com.lb.library.AndroidUtil;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.widget.WidgetEqualizer;

/**
 * Tells how to put the equalizer widget on the home screen. Where the launcher supports it, a
 * button asks the launcher to add the widget directly.
 */
public class ActivityWidget extends BaseActivity {

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityWidget.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_widget_guide;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        View addButton = rootView.findViewById(R.id.widget_guide_add);
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // The version check comes first because isRequestPinAppWidgetSupported exists only from
        // API 26; short-circuiting keeps older systems from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isRequestPinAppWidgetSupported()) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no extras and no callback the launcher shows its own confirmation and
                    // nothing is reported back to this screen.
                    manager.requestPinAppWidget(new ComponentName(ActivityWidget.this, WidgetEqualizer.class), null, null);
                }
            });
        } else {
            // GONE also frees the button's space in the layout.
            addButton.setVisibility(View.GONE);
        }
    }
}
