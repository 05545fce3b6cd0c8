package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import app.res.R;

import com.lb.library.AndroidUtil;
import com.zenlelor.library.activity.base.BaseActivity;

import utils.ToastHelper;

/**
 * Guide for phones that need the battery optimisation turned off by hand: it says what to do and
 * opens the system battery optimisation settings.
 */
public class BatteryOptimizationActivity extends BaseActivity {

    public static void open(Activity activity) {
        AndroidUtil.start(activity, BatteryOptimizationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_battery_guide;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.battery_guide_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBatterySettings();
            }
        });
    }

    /**
     * The optimisation list exists from Android 6; before that the app's details page is opened.
     */
    private void openBatterySettings() {
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(this, R.string.battery_settings_failed);
        }
    }
}
