/*
 * Runs the settings screen by wiring each preference row in the layout either to onClick, which
 * dispatches on the view id, or to onPreferenceChanged, which handles the enable and reset rows.
 * onViewCreated binds the toolbar and rows when the content view is created. onResume then
 * re-reads toggle states from AppPreferences, ModeHelper and GestureManager and recomputes the
 * permission, notify-style and battery rows, so changes made on other screens show up on return.
 * Several clicks first pass SubscriptionChecker and a features interstitial. EventBus subscribers
 * restyle the bars and menu on billing changes, and the battery row is checked again after a
 * result with request code 12 returns.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import admanager.AdManager;

import billing.BillingStateEvent;

import androidx.core.content.ContextCompat;

import config.ThemeConfig;

import control.ServiceController;

import syrenex.BottomDialog;
import syrenex.TipsDialog;

import effect.EffectManager;

import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.StatusHelper;
import app.equalizer2.ToolbarHelper;

import org.greenrobot.eventbus.Subscribe;

import filter.FeatureGate;

import gesture.GestureManager;
import gesture.OnDataChangeListener;

import helper.AccessChecker;
import app.equalizer.AdHelper;
import app.equalizer.AppPreferences;
import app.equalizer.BatteryOptimizer;

import effect.ModeHelper;

import permission.PermissionHelper;
import permission.PermissionRequest;

import event.PlayStateEvent;

import model.BandPreset;

import privacy.PrivacyPolicyBuilder;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import res.MenuRes;
import app.res.StringRes;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.BackgroundExecutor;
import util.BillingViewHelper;
import common.DebugConfig;
import app.equalizer.DeviceUtil;
import util.LayoutUtils;
import util.NetworkState;
import utils.SubscriptionChecker;
import utils.ToastHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.ipad.SettingActivityIpad;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.PreferenceItemView;
import base.BaseDialogFragment;
import com.prisario.equalizer.activity.ActivitySubscriptionManager;
import com.prisario.equalizer.activity.BatteryOptimizationActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

/**
 * Acts as the click listener for plain rows and as the preference-changed listener for enableItem
 * and resetItem, so both callbacks branch on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    private PreferenceItemView notifyStyleItem, permissionItem, enableItem, resetItem, gestureItem, autoSwitchItem;
    private PreferenceItemView modeItem;
    /**
     * Divider that is shown and hidden together with permissionItem in refreshItems.
     */
    private View permissionGroup;
    private Toolbar toolbar;
    private PreferenceItemView batteryItem;
    /**
     * Divider that follows batteryItem's visibility. updateBatteryItem checks it for null before
     * using it.
     */
    private View tipsGroup;
    private PermissionHelper permissionHelper;
    private TranslucentBarLinearLayout translucentLayout;

    /**
     * Takes the visibility only from BatteryOptimizer.shouldShow. It runs on every resume and
     * again 1500 ms after a request-code-12 result, so the row disappears once that check stops
     * asking for it.
     */
    private void updateBatteryItem() {
        boolean visible = BatteryOptimizer.shouldShow(this);
        LayoutUtils.setVisible(batteryItem, visible);
        if (null != tipsGroup) {
            LayoutUtils.setVisible(tipsGroup, visible);
        }
    }

    private void refreshItems() {
        // The visibility is read before it changes so that a shown-to-hidden change can be
        // detected further down.
        boolean preVisiblePermission = LayoutUtils.isVisible(permissionItem);
        // The permission row and its divider are shown only while the query for code 32 does not
        // return state 0 (held). The click handler requests the same code.
        boolean visibiblePermission = permissionHelper.checkPermission(this, 32).getStatus() != 0;
        LayoutUtils.setVisible(permissionItem, visibiblePermission);
        LayoutUtils.setVisible(permissionGroup, visibiblePermission);
        if (!visibiblePermission) {
            int notifyStyle = AppPreferences.getInstance().getNotifyStyle();
            if (notifyStyle == 0) {
                notifyStyleItem.setSummery(StringRes.notify_style_0);
            } else if (notifyStyle == 1) {
                notifyStyleItem.setSummery(StringRes.notify_style_1);
            } else {
                notifyStyleItem.setSummery(StringRes.notify_style_2);
            }
        } else {
            // While the permission row is shown, only the notify-style summary is hidden. The
            // notify-style row itself stays.
            notifyStyleItem.setSummeryVisible(false);
        }
        // The notification is refreshed only when the permission row turns hidden, i.e. once the
        // permission is granted. Repeated resumes with it already hidden send nothing.
        if (preVisiblePermission && !visibiblePermission) {
            EqualizerDataHelper.getInstance().updateNotification();
            if (DebugConfig.enabled) {
                Log.e("DevLog", "ActivitySetting ---> 发送通知");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_setting;
    }

    /**
     * Binds every row once here. permissionHelper must be assigned before onResume calls
     * refreshItems, which uses it.
     */
    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        translucentLayout = contentView.findViewById(IdRes.setting_root);
        // Navigation bar padding is allowed only while isNavigationBarPadding is false, that is
        // while ThemeConfig.enabled is off.
        translucentLayout.setAllowNavigationBarPadding(!isNavigationBarPadding());
        toolbar = contentView.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setTitle(StringRes.settings);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(MenuRes.toolbar_menu);
        ToolbarHelper.apply(toolbar);
        // Runs after inflateMenu so that the menu item refreshMenu looks up exists.
        refreshMenu();

        autoSwitchItem = contentView.findViewById(IdRes.setting_auto_switch);
        // Without feature 1 the auto-switch row is hidden and gets no listener. onResume still
        // sets its selected state.
        if (FeatureGate.isEnabled(1)) {
            autoSwitchItem.setOnClickListener(this);
        } else {
            autoSwitchItem.setVisibility(View.GONE);
        }
        permissionHelper = PermissionHelper.getInstance();

        permissionItem = contentView.findViewById(IdRes.setting_permission);
        permissionItem.setOnClickListener(this);
        modeItem = contentView.findViewById(IdRes.setting_mode);
        permissionGroup = contentView.findViewById(IdRes.setting_permission_divider);
        enableItem = contentView.findViewById(IdRes.setting_enable);
        enableItem.setOnPreferenceChangedListener(this);
        resetItem = contentView.findViewById(IdRes.setting_reset);
        resetItem.setOnPreferenceChangedListener(this);

        gestureItem = contentView.findViewById(IdRes.setting_gesture);
        gestureItem.setOnClickListener(this);
        contentView.findViewById(IdRes.setting_gesture_settings).setOnClickListener(this);
        contentView.findViewById(IdRes.setting_preset).setOnClickListener(this);
        contentView.findViewById(IdRes.setting_privacy).setOnClickListener(this);
        contentView.findViewById(IdRes.setting_tips).setOnClickListener(this);
        contentView.findViewById(IdRes.setting_ad).setOnClickListener(this);
        contentView.findViewById(IdRes.setting_subscription).setOnClickListener(this);
        notifyStyleItem = contentView.findViewById(IdRes.setting_notify_style);
        notifyStyleItem.setOnClickListener(this);
        batteryItem = contentView.findViewById(IdRes.setting_battery);
        tipsGroup = contentView.findViewById(IdRes.setting_battery_divider);
        // Places the tips icon at the end (right) of the battery row's tips view.
        Drawable navigationIcon = ContextCompat.getDrawable(this, DrawableIds.ic_tips);
        batteryItem.getTipsView().setCompoundDrawablesWithIntrinsicBounds(null, null, navigationIcon, null);
        batteryItem.setOnClickListener(this);
        // The keep-alive dot stays visible until the battery row is clicked. That click clears the
        // preference, so the dot also stays hidden on later creations.
        boolean isShowDot = AppPreferences.getInstance().isShowKeepAliveDot();
        LayoutUtils.setInvisible(batteryItem.getTipsView(), !isShowDot);

        // The access flag is true only when both the service check and the permission check pass.
        // It is computed after layout of rootView.
        LayoutUtils.runAfterLayout(rootView, new Runnable() {
            @Override
            public void run() {
                StatusHelper.setNotificationAccess(AccessChecker.isServiceEnabled(SettingActivity.this) && AccessChecker.isPermissionGranted(SettingActivity.this));
            }
        });
        // The gesture warning shows while the observed state reports not granted. The observer is
        // tied to this activity.
        GestureManager.getInstance().observe(this, state -> updatePermissionVisibility(contentView, state));
    }

    /**
     * Looks up gesture_warning inside the given view on each call, so it needs the content view,
     * not the row.
     */
    private static void updatePermissionVisibility(View view, OnDataChangeListener onDataChangeListener) {
        boolean permissionGranted = onDataChangeListener.isGranted();
        LayoutUtils.setVisible(view.findViewById(IdRes.gesture_warning), !permissionGranted);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Tablets, as judged by DeviceUtil.isTablet, get SettingActivityIpad. Other devices get this
     * class.
     */
    public static void launch(Context context) {
        AndroidUtil.start(context, DeviceUtil.isTablet(context) ? SettingActivityIpad.class : SettingActivity.class);
    }

    /**
     * Called from the positive button of showPermissionDialog. It forwards the request to
     * permissionHelper, and its result is seen when onResume next calls refreshItems.
     */
    private void applyPermission(PermissionRequest request, BaseDialogFragment dialog, int requestId) {
        permissionHelper.requestPermission(this, request);
    }

    /**
     * The permission request starts only from the positive button. Building the dialog requests
     * nothing.
     */
    private void showPermissionDialog(PermissionRequest request) {
        BottomDialog dialog = BottomDialog.newInstance(true);
        dialog.setTitle(getString(StringRes.permission_title)).setMessage(getString(StringRes.permission_message)).setNegativeText(getString(StringRes.dialog_negative)).setPositiveText(getString(StringRes.dialog_positive))
                .setPositiveButton((dialog1, i) -> applyPermission(request, dialog1, i));
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.setting_permission) {
            // Uses the same code 32 that refreshItems checks, so a grant hides this row on the
            // next resume.
            showPermissionDialog(PermissionRequest.create(32));
        } else if (v.getId() == IdRes.setting_battery) {
            // Clears the dot both in the preference and on screen.
            AppPreferences.getInstance().setShowKeepAliveDot(false);
            LayoutUtils.setInvisible(batteryItem.getTipsView(), true);
            // The guide screen opens when either NetworkState flag asks for it. Otherwise the
            // system request goes out with code 12, which onActivityResult matches, and a false
            // return shows the failure toast.
            if (NetworkState.needsBatteryGuide() || NetworkState.needsManualSetting()) {
                BatteryOptimizationActivity.open(this);
            } else {
                if (!BatteryOptimizer.requestIgnore(this, 12)) {
                    ToastHelper.show(this, StringRes.battery_settings_failed);
                }
            }
        } else if (v.getId() == IdRes.setting_gesture) {
            // Flips the stored gesture flag and mirrors the new value on the row without
            // re-reading it.
            boolean enable = GestureManager.getInstance().isEnabled();
            GestureManager.getInstance().setEnabled(!enable);
            gestureItem.setSelected(!enable);
        } else if (v.getId() == IdRes.setting_gesture_settings) {
            GestureManager.getInstance().openSettings(this);
        } else if (v.getId() == IdRes.setting_tips) {
            // When SubscriptionChecker does not allow it, the click does nothing.
            if (SubscriptionChecker.isAllowed()) {
                TipsDialog.newInstance().show(getSupportFragmentManager(), "DialogTips");
            }
        } else if (v.getId() == IdRes.setting_ad) {
            AdManager.getInstance().open(this);
        } else if (v.getId() == IdRes.setting_privacy) {
            // Opens the privacy screen with the localized title and the two page addresses given
            // to the builder.
            PrivacyPolicyActivity.start(this, new PrivacyPolicyBuilder().setTitle(getString(StringRes.privacy_policy))
                    .setUrlCn("https://privacy.example/app/AppPrivacy_cn.html")
                    .setUrl("https://privacy.example/app/AppPrivacy.html"));
        } else if (v.getId() == IdRes.setting_notify_style) {
            // The notify-style screen opens only inside the interstitial callback, after the
            // subscription check passes.
            if (SubscriptionChecker.isAllowed()) {
                AdHelper.showFeaturesInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        ActivityNotificationStyle.launchActivity(SettingActivity.this);
                    }
                });
            }
        } else if (v.getId() == IdRes.setting_preset) {
            if (SubscriptionChecker.isAllowed()) {
                AdHelper.showFeaturesInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        ActivityPreset.launchActivity(SettingActivity.this);
                        // The pending enter-ad flag is set only after the preset screen is actually
                        // opened inside the ad callback.
                        AdHelper.setPendingEnterAd(true);
                    }
                });
            }
        } else if (v.getId() == IdRes.setting_auto_switch) {
            // Switch between mode 0 and mode 1
            int type = ModeHelper.getMode();
            // For example, mode 0 becomes 1 and the row turns unselected, while mode 1, or any
            // other nonzero value, becomes 0 and the row turns selected.
            type = type == 0 ? 1 : 0;
            autoSwitchItem.setSelected(type == 0);
            EqualizerDataHelper.getInstance().setEqualizerType(type);
        } else if (v.getId() == IdRes.setting_subscription) {
            AndroidUtil.start(this, ActivitySubscriptionManager.class);
        }
    }

    /**
     * Refreshes every row from the stored state on each resume, so the screen stays correct after
     * returning from permission, battery or gesture settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        modeItem.setSelected(AppPreferences.getInstance().isBoosterMemory());
        autoSwitchItem.setSelected(ModeHelper.getMode() == 0);
        gestureItem.setSelected(GestureManager.getInstance().isEnabled());
        enableItem.refresh();
        resetItem.refresh();
        // Runs after the toggles so that its shown-to-hidden check compares against the permission
        // row's state from the previous pass.
        refreshItems();
        updateBatteryItem();
        // Latches to true: once a check passes, later resumes stop checking.
        if (!MyApplication.permissionChecked) {
            MyApplication.permissionChecked = AccessChecker.isPermissionGranted(this);
        }
        // Asks for the options menu to be rebuilt, so menu state tracks the refreshed settings.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean result) {
        if (preferenceItemView.getId() == IdRes.setting_enable) {
            // The result argument is not used. The enabled value comes from EqualizerDataHelper's
            // equalizer-on state.
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(EqualizerDataHelper.getInstance().isAudioEffectOn(), false);
            // Announces the change after it is stored, so listeners read the new value.
            EqualizerDataHelper.getInstance().notifyEqualizerStateChanged();
        } else if (preferenceItemView.getId() == IdRes.setting_reset) {
            // After the reset, the notification is refreshed only while EqualizerService runs. The
            // widgets are always refreshed, with all three flags false and the preset flagged with
            // 128.
            ServiceController.reset(SettingActivity.this);
            if (EqualizerService.isRunning()) {
                EqualizerDataHelper.getInstance().updateNotification();
            }
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            EqualizerDataHelper.getInstance().updateEffectWidget(BandPreset.getInstance().withFlags(128));
            // The floating window refresh runs 200 ms later on the background executor, not inline
            // with the reset.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EffectManager.getInstance().refresh();
                }
            }, 200);
        }
    }

    /**
     * Reapplies the translucent setting and the bar colors for the current theme's dark flag, then
     * refreshes the menu. The padding update and inset request run 100 ms later on the background
     * executor.
     */
    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        BillingViewHelper.applyTranslucent(this, isNavigationBarPadding());
        Theme theme = ThemeManager.getInstance().getColorTheme();
        BillingViewHelper.applyBarStyle(this, theme.isDark(), 0, theme.isDark(), getNavigationBarColor(theme));
        refreshMenu();
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the view is gone, hence the null check.
                if (null != translucentLayout) {
                    translucentLayout.setAllowNavigationBarPadding(!ThemeConfig.enabled);
                    translucentLayout.requestApplyInsets();
                }
            }
        }, 100);
    }

    /**
     * Shows the toolbar item only while ThemeConfig.enabled. The null checks let it run before the
     * toolbar or its menu exist.
     */
    private void refreshMenu() {
        if (toolbar != null && toolbar.getMenu() != null) {
            MenuItem item = toolbar.getMenu().findItem(IdRes.toolbar_menu_item);
            if (item != null) {
                item.setVisible(ThemeConfig.enabled);
            }
        }
    }

    /**
     * Passes the playing flag to the base class's updatePlayState.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    /**
     * The same ThemeConfig.enabled flag decides menu visibility, bar padding and this result.
     */
    @Override
    public boolean isNavigationBarPadding() {
        return ThemeConfig.enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 is the request code passed to BatteryOptimizer.requestIgnore in onClick. The battery
        // row is rechecked 1500 ms later, not at once.
        if (requestCode == 12) {
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBatteryItem();
                }
            }, 1500);
        }
    }
}
