/*
 * Shows the theme screen: a toolbar with a back action, and a ThemeFragment placed in the fragment
 * container. Tablets are sent to ThemeActivityIpad by launch. The navigation bar padding and the
 * toolbar menu both depend on ThemeConfig.enabled.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import config.ThemeConfig;

import app.equalizer2.ToolbarHelper;

import org.greenrobot.eventbus.Subscribe;

import app.equalizer.ui.ThemeFragment;

import event.PlayStateEvent;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import res.MenuRes;
import app.res.StringRes;

import app.equalizer.DeviceUtil;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ThemeActivityIpad;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

public class ThemeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_theme;
    }

    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        ((TranslucentBarLinearLayout) contentView.findViewById(IdRes.theme_root)).setAllowNavigationBarPadding(!isNavigationBarPadding());
        Toolbar toolbar = contentView.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setTitle(StringRes.theme);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // The menu is inflated only when ThemeConfig.enabled is on, so with it off the toolbar has
        // no menu at all.
        if (isNavigationBarPadding()) {
            toolbar.inflateMenu(MenuRes.toolbar_menu);
        }
        ToolbarHelper.apply(toolbar);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and a second replace would be redundant.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.fragment_container, new ThemeFragment(), ThemeFragment.class.getSimpleName())
                    .commit();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public static void launch(Context context) {
        // DeviceUtil.isTablet picks the tablet activity.
        AndroidUtil.start(context, DeviceUtil.isTablet(context) ? ThemeActivityIpad.class : ThemeActivity.class);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    @Override
    public boolean isNavigationBarPadding() {
        return ThemeConfig.enabled;
    }
}
