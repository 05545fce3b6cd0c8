/*
 * Main equalizer screen: hosts a main tabs fragment beside a left navigation drawer holding a menu
 * fragment, guides the user through record-audio and notification permission requests, and offers
 * max-volume confirmation dialogs. onViewCreated builds the drawer and fragments, then decides
 * between a first-run guide, a second guide or the feedback dialog. Each permission request
 * records its uptime in permissionRequestTime; the granted and denied callbacks use that time and
 * the rationale flag to tell a real user choice from an automatic denial. The chain runs from
 * audio permission, to the notification check, to enableEffectAndRefresh. Callers set the pending
 * flags, which are consumed when the drawer closes, and the drawer's open state survives
 * recreation under "show_menu".
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.util.BackgroundExecutor;
import util.BillingViewHelper;
import util.ClassUtil;
import app.equalizer.DeviceUtil;
import util.DimenUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.ipad.EqualizerActivityIpad;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.MaskView;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.appwall.display.GiftActivity;
import base.BaseDialogFragment;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import access.PermissionUtil;
import org.greenrobot.eventbus.Subscribe;
import app.audio.BandMath;
import billing.ActivityTracker;
import billing.BillingStateEvent;
import org.greenrobot.eventbus.EventBus;
import app.equalizer.AdHelper;
import app.equalizer.AppPreferences;
import app.equalizer.FloatingTipView;
import common.NotificationAccessUtil;
import config.ThemeConfig;
import drawer.DrawerOpenEvent;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.StatusHelper;
import syrenex.ChoiceDialog;
import syrenex.SyreNexSettings;
import syrenex.GuideDialog;
import syrenex.InfoDialog;
import syrenex.OverlayPanel;
import syrenex.TwoOptionDialog;
import gesture.GestureManager;
import listener.OnViewSizeChangeListener;
import permission.PermissionHelper;
import event.PlayStateEvent;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.ui.MainTabsFragment;
import app.equalizer.ui.MoreFragment;

import java.util.List;

/**
 * launch starts the EqualizerActivityIpad subclass on tablets, so most behaviour here is shared by
 * both screens.
 */
public class EqualizerActivity extends BaseActivity {
    /**
     * Uptime in ms of the latest runtime permission request, or 0 when none is outstanding;
     * onResume resets it to 0 after enabling the visualizer.
     */
    private long permissionRequestTime;
    /**
     * True when created without saved state; it makes the first onResume skip the max-volume
     * dialog and is then cleared.
     */
    private boolean firstLaunch;
    private PermissionHelper permissionManager;
    /**
     * Starts true and is cleared by the first feedback dialog, or by a restore from saved state,
     * so each activity instance shows that dialog at most once.
     */
    private boolean feedbackPending = true;
    /**
     * Computed by initCustomToastTopMargin and read only when the custom toast is first created.
     */
    private int toastTopMargin;
    private DrawerLayout drawerLayout;
    private MaskView maskView;
    private OverlayPanel overlay;
    private FloatingTipView customToast;
    /**
     * One-shot switch: it suppresses the refresh on the next focus gain and is cleared by that
     * same focus gain.
     */
    private boolean ignoreFocusChange = false;
    /**
     * Set by other code before the drawer closes; onDrawerClosed acts on the first flag set,
     * checking settings, then info, then rate, and clears only that one, so any others wait for a
     * later close.
     */
    public boolean pendingSettings = false, pendingInfoDialog = false, pendingRateDialog = false;

    /**
     * Null below API 33, where no runtime notification permission exists;
     * checkNotificationPermission then falls back to a PermissionHelper request.
     */
    private static final String notificationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.POST_NOTIFICATIONS : null;
    private static final String audioPermission = Manifest.permission.RECORD_AUDIO;
    /**
     * Updated by the banner size listener whenever the banner is resized.
     */
    private int bannerHeight;
    private TranslucentBarFrameLayout translucentBar;

    private void showFeedbackDialogOnce() {
        if (feedbackPending) {
            AdHelper.showFeedbackDialog(this);
            feedbackPending = false;
        }
    }

    /**
     * The dialog tag check keeps it from stacking on an identical dialog opened from onNewIntent,
     * which uses the same tag.
     */
    private void showMaxVolumeDialogIfNeeded() {
        if (AppPreferences.getInstance().isFirstClickMaxVolume()
                && EqualizerDataHelper.getInstance().isAudioVolumeMax()
                && EqualizerDataHelper.getInstance().isLoudnessMax()
                && !ChoiceDialog.isShown(getSupportFragmentManager(), "DialogMaxVolume")) {
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setDismissListener(EqualizerActivity::applyMaxVolumeChoice);
            dialog.show(getSupportFragmentManager(), "DialogMaxVolume");
        }
    }

    /**
     * Returns true when it has launched the app details screen.
     */
    private boolean openAppSettingsIfPermissionDenied() {
        // A denial within 500 ms without rationale means the system dialog was not shown
        if (SystemClock.uptimeMillis() - permissionRequestTime < 500L
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, audioPermission)) {
            // Targets this app's own details page, using a package URI built from the package
            // name.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 12610);
            return true;
        }
        return false;
    }

    /**
     * Lazily fetches the PermissionHelper singleton, which hasNotificationPermission also uses.
     */
    private void requestPermission(int requestCode) {
        if (this.permissionManager == null) {
            this.permissionManager = PermissionHelper.getInstance();
        }
        this.permissionManager.requestPermission(this, requestCode);
    }

    private boolean hasNotificationPermission() {
        if (this.permissionManager == null) {
            this.permissionManager = PermissionHelper.getInstance();
        }
        // 32 is PermissionHelper's notification-permission code; a status of 0 counts as held.
        return this.permissionManager.checkPermission(this, 32).getStatus() == 0;
    }

    /**
     * Shown on the very first start when audio permission is missing.
     */
    private void showFirstGuideDialog() {
        GuideDialog dialog = GuideDialog.newInstance(false, true);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Shown on later starts when audio permission is missing and the record-permission preference
     * allows it.
     */
    private void showSecondGuideDialog() {
        GuideDialog dialog = GuideDialog.newInstance(true, true);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Rechecks volume and bass on confirm, since either may have changed while the dialog was
     * open. With 10 volume steps the volume progress becomes 9/10 = 0.9.
     */
    private static void applyMaxVolumeChoice(boolean confirmed) {
        if (EqualizerDataHelper.getInstance().isAudioVolumeMax()
                && EqualizerDataHelper.getInstance().isLoudnessMax()
                && confirmed) {
            // Two confirm paths: when force-notify is set, the flag is cleared, any saved loudness
            // gain is reset to 0 and the enhancer goes to 0.99; otherwise the saved volume is
            // reset and volume progress is set one step below full.
            if (EqualizerDataHelper.getInstance().isForceNotify()) {
                EqualizerDataHelper.getInstance().setForceNotifyFlag(false);
                if (EqualizerDataHelper.getInstance().getSavedLoudnessGain() != 0.0f) {
                    EqualizerDataHelper.getInstance().saveLoudnessGain(0.0f);
                }
                EqualizerDataHelper.getInstance().setLoudnessEnhancer(0.99f, true, 6);
            } else {
                if (EqualizerDataHelper.getInstance().getSavedVolume() != 0.0f) {
                    EqualizerDataHelper.getInstance().setSavedVolume(0.0f);
                }
                int volumeSteps = BandMath.getBandCount();
                EqualizerDataHelper.getInstance().setAudioVolumeProgress((float) (volumeSteps - 1) / volumeSteps, 4);
            }
        }
        // Declining clears the first-click flag, so showMaxVolumeDialogIfNeeded stops offering
        // this dialog.
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
        }
    }

    /**
     * Handles the dialog opened from onNewIntent. Declining saves the current volume and then sets
     * both volume progress and the enhancer to 1.0; confirming applies the volume and booster
     * carried by the intent and refreshes the widget.
     */
    private static void applyMaxVolumeFromIntent(float booster, float volume, boolean confirmed) {
        if (!confirmed) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
            EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(1.0f, 4, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(1.0f, true, 6);
        } else if (booster != -1.0f) {
            if (EqualizerDataHelper.getInstance().getSavedLoudnessGain() != 0.0f) {
                EqualizerDataHelper.getInstance().saveLoudnessGain(0.0f);
            }
            EqualizerDataHelper.getInstance().setAudioVolumeProgressNotify(volume, 6, false);
            EqualizerDataHelper.getInstance().setLoudnessEnhancer(booster, true, 6);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }
    }

    private void setVisualizerEnabled(boolean enabled) {
        EqualizerDataHelper.getInstance().setVisualizerEnabled(enabled, true);
    }

    /**
     * Used after each permission outcome with whether audio permission is held; it also shows the
     * feedback dialog the first time and refreshes the notification.
     */
    private void enableEffectAndRefresh(boolean enabled) {
        showFeedbackDialogOnce();
        EqualizerDataHelper.getInstance().setVisualizerEnabled(enabled, true);
        EqualizerDataHelper.getInstance().updateNotification();
    }

    public static void launch(Context context) {
        Class<? extends EqualizerActivity> target = DeviceUtil.isTablet(context)
                ? EqualizerActivityIpad.class : EqualizerActivity.class;
        AndroidUtil.start(context, target);
    }

    /**
     * On API 33+ it requests the system permission with code 12580. Below that it goes through
     * PermissionHelper with 12630, which onActivityResult also handles by enabling effects
     * according to audio permission. When the permission is already held, only the feedback dialog
     * remains.
     */
    public void checkNotificationPermission() {
        if (!hasNotificationPermission()) {
            if (notificationPermission != null) {
                // Timestamp read by onPermissionsDenied to measure how quickly the denial came
                // back.
                permissionRequestTime = SystemClock.uptimeMillis();
                ActivityCompat.requestPermissions(this, new String[]{notificationPermission}, 12580);
            } else {
                requestPermission(12630);
            }
        } else {
            showFeedbackDialogOnce();
        }
    }

    public void closeDrawer() {
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    public int getBannerHeight() {
        return this.bannerHeight;
    }

    /**
     * Created lazily on this activity; the top margin is read only at creation, so
     * initCustomToastTopMargin must run before the first call.
     */
    public FloatingTipView getCustomToast() {
        if (this.customToast == null) {
            this.customToast = new FloatingTipView(this);
            this.customToast.setTopMargin(this.toastTopMargin);
        }
        return this.customToast;
    }

    public DrawerLayout getDrawerLayout() {
        return this.drawerLayout;
    }

    public OverlayPanel getOverlay() {
        return this.overlay;
    }

    public MaskView getMaskView() {
        return this.maskView;
    }

    public boolean hasAudioPermission() {
        return PermissionUtil.hasPermission(this, audioPermission);
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        translucentBar = view.findViewById(IdRes.translucentLayout);
        // The inverse of isNavigationBarPadding, so exactly one of the activity and this layout
        // handles the navigation bar inset.
        translucentBar.setAllowNavigationBarPadding(!this.isNavigationBarPadding());
        BillingViewHelper.setupBillingView(this.findViewById(IdRes.billingView));
        this.firstLaunch = savedInstanceState == null;
        this.drawerLayout = this.findViewById(IdRes.drawerLayout);
        this.drawerLayout.setDrawerElevation(DimenUtils.dpToPx(this, 4.0F));
        // Unlocked, so the drawer can also be opened by swiping.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        View drawerMenu = this.findViewById(IdRes.drawerMenuContainer);
        // The drawer menu takes 80% of the screen width
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int) (DeviceUtil.getScreenWidth(this) * 0.8F), DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = GravityCompat.START;
        drawerMenu.setLayoutParams(params);
        // Reopens without animation when the saved state says the drawer was open;
        // onRestoreInstanceState applies the same check.
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            this.drawerLayout.openDrawer(GravityCompat.START, false);
        }

        this.maskView = this.findViewById(IdRes.maskView);
        // Consume touches so they do not reach the content behind the drawer menu
        this.findViewById(IdRes.drawerMenuContainer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Fragments are added only on a fresh start, since after recreation the fragment manager
        // restores them; a restored instance also skips the feedback dialog.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().replace(IdRes.mainFragmentContainer, new MainTabsFragment(), MainTabsFragment.class.getSimpleName()).replace(IdRes.drawerMenuContainer, new MoreFragment(), MoreFragment.class.getSimpleName()).commit();
        } else {
            this.feedbackPending = false;
        }

        // The first-ever start clears its flag at once, so this branch runs only once. Guides are
        // posted to the drawer's queue so they show after the current layout pass.
        if (AppPreferences.getInstance().isFirstPermissions()) {
            AppPreferences.getInstance().setFirstPermissions(false);
            if (!this.hasAudioPermission()) {
                this.drawerLayout.post(this::showFirstGuideDialog);
            } else {
                this.enableEffectAndRefresh(true);
            }
        } else {
            // On later starts, a held permission re-enables the visualizer; otherwise the second
            // guide appears only while its preference allows it.
            if (this.hasAudioPermission()) {
                EqualizerDataHelper.getInstance().tryEnableVisualizer();
            } else if (AppPreferences.getInstance().isShowRecordPermissionDialog()) {
                this.drawerLayout.post(this::showSecondGuideDialog);
            }

            this.showFeedbackDialogOnce();
        }

        GestureManager.getInstance().init(this, savedInstanceState);
        ((BannerAdsContainer) this.findViewById(IdRes.bannerAdsContainer)).setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                bannerHeight = height;
                Fragment fragment = EqualizerActivity.this.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
                if (fragment instanceof MainTabsFragment) {
                    ((MainTabsFragment) fragment).onBannerSizeChanged(width, height);
                }

            }
        });
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                BaseDialogFragment dialog;
                // Each branch returns after handling one action, so one drawer close triggers at
                // most one action.
                if (EqualizerActivity.this.pendingSettings) {
                    EqualizerActivity.this.pendingSettings = false;
                    SyreNexSettings.openSystemEqualizer(EqualizerActivity.this, false);
                    return;
                }
                if (EqualizerActivity.this.pendingInfoDialog) {
                    EqualizerActivity.this.pendingInfoDialog = false;
                    dialog=InfoDialog.newInstance();
                    dialog.show(EqualizerActivity.this.getSupportFragmentManager(), null);
                    return;
                }
                if (EqualizerActivity.this.pendingRateDialog) {
                    EqualizerActivity.this.pendingRateDialog = false;
                    dialog=GuideDialog.newInstance(true, false);
                    dialog.show(EqualizerActivity.this.getSupportFragmentManager(), null);
                    return;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Lets subscribers react to the drawer opening.
                EventBus.getDefault().post(new DrawerOpenEvent());
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    public void openDrawer() {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityEqualizer;
    }

    /**
     * Code 12620: a grant enables effects, and a quick denial without rationale opens app
     * settings.
     */
    public void requestAudioPermission() {
        this.permissionRequestTime = SystemClock.uptimeMillis();
        ActivityCompat.requestPermissions(this, new String[]{audioPermission}, 12620);
    }

    /**
     * Code 12610: a grant moves on to the notification check, and a denial opens settings if the
     * system dialog was suppressed, or else still checks notifications.
     */
    public void requestAudioPermissionFromSettings() {
        this.permissionRequestTime = SystemClock.uptimeMillis();
        ActivityCompat.requestPermissions(this, new String[]{audioPermission}, 12610);
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        EqualizerDataHelper.getInstance().init();
        return super.onPrepare(savedInstanceState);
    }

    public void setOverlay(OverlayPanel overlay) {
        this.overlay = overlay;
    }

    public void setIgnoreFocusChange(boolean ignore) {
        this.ignoreFocusChange = ignore;
    }

    /**
     * Uses the theme's primary colour with white text for 3000 ms; showSecondToast does the same
     * with another message.
     */
    public void showFirstToast() {
        if (this.getCustomToast() != null) {
            this.getCustomToast().setBackgroundColor(ThemeManager.getInstance().getColorTheme().getPrimaryColor());
            this.getCustomToast().setTextColor(Color.WHITE);
            this.getCustomToast().setText(this.getString(ResIds.firstToastMessage));
            this.getCustomToast().showFor(3000L);
        }
    }

    public void showSecondToast() {
        if (this.getCustomToast() != null) {
            this.getCustomToast().setBackgroundColor(ThemeManager.getInstance().getColorTheme().getPrimaryColor());
            this.getCustomToast().setTextColor(Color.WHITE);
            this.getCustomToast().setText(this.getString(ResIds.secondToastMessage));
            this.getCustomToast().showFor(3000L);
        }

    }

    /**
     * Started from onResume while notification access is granted, and stopped in onDestroy.
     */
    public void startRemoteService() {
        Intent intent = new Intent(this, EqualizerRemoteService.class);
        this.startService(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        boolean enabled;
        if (requestCode == 12620) {
            enabled = true;
        } else {
            if (requestCode == 12610) {
                this.checkNotificationPermission();
                return;
            }

            if (requestCode != 12580) {
                return;
            }

            enabled = this.hasAudioPermission();
        }
        this.enableEffectAndRefresh(enabled);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 12610) {
            if (!this.openAppSettingsIfPermissionDenied()) {
                this.checkNotificationPermission();
            }
        } else if (requestCode == 12620) {
            this.openAppSettingsIfPermissionDenied();
        } else if(requestCode == 12580) {
            // The denial counts as the user's real choice when no runtime notification permission
            // exists, when 500 ms or more have passed, or when a rationale can be shown. Otherwise
            // the system denied it automatically, for example 120 ms after the request with no
            // rationale, and the PermissionHelper request with 12630 takes over.
            if (notificationPermission == null ||
                    SystemClock.uptimeMillis() - this.permissionRequestTime >= 500L ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, notificationPermission) ) {
                this.enableEffectAndRefresh(this.hasAudioPermission());
            } else {
                this.requestPermission(12630);
            }
        }
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        BillingViewHelper.applyTranslucent(this, isNavigationBarPadding());
        Theme theme = ThemeManager.getInstance().getColorTheme();
        BillingViewHelper.applyBarStyle(this, theme.isDark(),  0,
                theme.isDark(), getNavigationBarColor(theme));
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (translucentBar != null) {
                    translucentBar.setAllowNavigationBarPadding(!ThemeConfig.enabled);
                    translucentBar.requestApplyInsets();
                }
            }
        }, 100L);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayState(event.isPlaying());
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return 0;
    }

    @Override
    public boolean isNavigationBarPadding() {
        return ThemeConfig.enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.getOverlay() != null && this.getOverlay().isShowing() && event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.getOverlay().hide();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Centres a 45 dp toast vertically on the view: top = view's screen y + (height − 45 dp) / 2.
     * For example, y = 200 px, height 150 px and 45 dp = 135 px give 200 + 15 / 2 = 207 with
     * integer division.
     */
    public void initCustomToastTopMargin(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            this.toastTopMargin = location[1] + (view.getHeight() - DimenUtils.dpToPx(view.getContext(), 45.0f)) / 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12630) {
            this.enableEffectAndRefresh(this.hasAudioPermission());
        } else if (requestCode == 103) {
            return;
        } else if (requestCode == 12590) {
            boolean granted = NotificationAccessUtil.hasNotificationAccess(this);
            StatusHelper.setNotificationAccess(granted);
            if (!granted) {
                // The retry count caps the TwoOptionDialog at two prompts: counts 0 and 1 show it
                // and raise the count, and at 2 nothing is shown until a grant clears the count.
                if (AppPreferences.getInstance().getNotificationAccessTryCount() < 2) {
                    AppPreferences.getInstance().setNotificationAccessTryCount(AppPreferences.getInstance().getNotificationAccessTryCount() + 1);
                    TwoOptionDialog dialog = TwoOptionDialog.newInstance();
                    dialog.show(EqualizerActivity.this.getSupportFragmentManager(), null);
                }
            } else {
                AppPreferences.getInstance().clearNotificationAccessTryCount();
            }

        }

    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AdHelper.showExitInterstitial(EqualizerActivity.this, new Runnable() {
                @Override
                public void run() {
                    AndroidUtil.end(EqualizerActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the drawer.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                this.drawerLayout.openDrawer(GravityCompat.START);
            }

            // Consumed, so the base class does not also handle the menu key.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", false)) {
            float booster = intent.getFloatExtra("KEY_INTENT_TO_MAX_BOOSTER", -1.0F);
            // Volume defaults to 0 and booster to -1 when absent; applyMaxVolumeFromIntent treats
            // -1 as no booster on confirm.
            float volume = intent.getFloatExtra("KEY_INTENT_TO_MAX_VOLUME", 0.0F);
            ChoiceDialog dialog = ChoiceDialog.newInstance();
            dialog.setDismissListener((confirmed) -> applyMaxVolumeFromIntent(booster, volume, confirmed));
            dialog.show(this.getSupportFragmentManager(), "DialogMaxVolume");
        } else if (intent.getBooleanExtra("KEY_OPEN_EQUALIZER_TAB", false)) {
            // Switches the main tabs to page index 1 without animation, then closes an open drawer
            // so the page is visible.
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
            if (fragment instanceof MainTabsFragment) {
                ((MainTabsFragment) fragment).setCurrentPage(1, false);
            }

            if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(GravityCompat.START);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.drawerLayout != null && savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            this.drawerLayout.openDrawer(GravityCompat.START, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.hasAudioPermission()) {
            EqualizerDataHelper.getInstance().setVisualizerEnabled(false, true);
        } else if (this.permissionRequestTime != 0L) {
            this.setVisualizerEnabled(true);
            this.permissionRequestTime = 0L;
        }

        // When EqualizerService is not running, the notification is refreshed from here.
        if (!EqualizerService.isRunning()) {
            EqualizerDataHelper.getInstance().updateNotification();
        }

        AdHelper.dismissEnterAd(this);
        // Stores access in an application-wide static field on each resume, then starts the remote
        // service if access is granted.
        MyApplication.notificationAccessGranted = NotificationAccessUtil.hasNotificationAccess(this);
        if (MyApplication.notificationAccessGranted) {
            this.startRemoteService();
        }

        // The first resume after a fresh start skips the max-volume dialog; later resumes may
        // offer it.
        if (!this.firstLaunch) {
            this.showMaxVolumeDialogIfNeeded();
        } else {
            this.firstLaunch = false;
        }

        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the drawer state under "show_menu", which onViewCreated and onRestoreInstanceState
        // read.
        super.onSaveInstanceState(outState);
        if (this.drawerLayout != null) {
            outState.putBoolean("show_menu", this.drawerLayout.isDrawerOpen(GravityCompat.START));
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A focus gain refreshes volume and widget state unless ignoreFocusChange is set; in that
        // case the gain only clears the switch.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !this.ignoreFocusChange) {
            EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
            EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
        }

        if (hasFocus && this.ignoreFocusChange) {
            this.ignoreFocusChange = false;
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // After the launch it reports the target component, and marks an enter ad as pending when
        // the target matches BaseActivity or GiftActivity according to ClassUtil.isSameClass.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName component = intent.getComponent();
        ActivityTracker.trackActivityStart(this, component);
        if (component != null && (ClassUtil.isSameClass(component.getClassName(), BaseActivity.class) || ClassUtil.isSameClass(component.getClassName(), GiftActivity.class))) {
            AdHelper.setPendingEnterAd(true);
        }

    }
}
