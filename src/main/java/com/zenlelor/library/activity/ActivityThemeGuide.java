/*
 * First-launch theme picker that hosts ThemeFragment. Both the continue button and back lead,
 * through AdHelper, to FirstLaunchGuideActivity and then finish this screen. Only continue also
 * clears the first-theme flag.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import util.BillingViewHelper;
import app.equalizer.DeviceUtil;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityThemeGuideIpad;
import com.prisario.equalizer.activity.FirstLaunchGuideActivity;
import com.lb.library.AndroidUtil;

import app.equalizer.AdHelper;
import app.equalizer.AppPreferences;

import app.equalizer.ui.ThemeFragment;

import app.res.IdRes;
import app.res.LayoutRes;

import app.theme.Theme;

import event.PlayStateEvent;

import org.greenrobot.eventbus.Subscribe;

public class ActivityThemeGuide extends BaseActivity {

    /**
     * Navigation is passed as a callback, so the guide opens and this activity ends only when
     * AdHelper runs it.
     */
    private void goToFirstLaunchGuide() {
        AdHelper.showAdByFlag(this, false, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(ActivityThemeGuide.this, FirstLaunchGuideActivity.class);
                AndroidUtil.end(ActivityThemeGuide.this);
            }
        });
    }

    private void onContinueClicked(View view) {
        AppPreferences.getInstance().setFirstThemeEnable(false);
        goToFirstLaunchGuide();
    }

    public static void launchActivity(Context context) {
        AndroidUtil.start(context, DeviceUtil.isTablet(context) ? ActivityThemeGuideIpad.class : ActivityThemeGuide.class);
    }

    /**
     * Does not call super. The status bar and window styling come from BillingViewHelper instead
     * of the color theme.
     */
    @Override
    public void applyTheme(Theme colorTheme) {
        BillingViewHelper.applyStatusBarStyle(this, false);
        BillingViewHelper.applyWindowTheme(this);
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(IdRes.themeGuideContinue).setOnClickListener(v -> {
            onContinueClicked(v);
        });
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, so no duplicate is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.fragmentContainer, new ThemeFragment(), ThemeFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityThemeGuide;
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    /**
     * Back does not simply close the screen. It goes to the guide like continue does, but leaves
     * the first-theme flag unchanged.
     */
    @Override
    public void onBackPressed() {
        goToFirstLaunchGuide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the window styling whenever the window regains focus.
        if (hasFocus) {
            BillingViewHelper.applyWindowTheme(this);
        }
    }
}
