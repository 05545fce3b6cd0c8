package com.prisario.equalizer.activity;

import android.os.Bundle;
import android.view.View;

import app.equalizer.AppPreferences;
import app.res.R;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseActivity;

/**
 * Last step of the first run, after the theme pick: a short word on how the app works. Start, or
 * back, turns the guide off for good and goes on to the main screen.
 */
public class FirstLaunchGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.screen_first_launch_guide;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.first_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    private void finishGuide() {
        AppPreferences.getInstance().setShowFirstLaunchGuide(false);
        EqualizerActivity.launch(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishGuide();
    }
}
