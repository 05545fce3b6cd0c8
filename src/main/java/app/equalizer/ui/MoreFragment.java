/*
 * Drives the drawer panel of the main activity: rows that open other screens, a visualizer switch,
 * a switch for the floating edge overlay, and a preview of the chosen player icon and
 * edge-lighting colours. onViewCreated binds every row to onClick, registers with the drawer and
 * EdgeManager, and starts refreshPreviewAsync. onDestroyView undoes both registrations. onResume
 * and the event-bus handlers keep the switches, app wall and player icon in line with preferences,
 * billing and visualizer state. The edge switch is stored in AppPreferences as the
 * floating-booster flag.
 */
package app.equalizer.ui;

import org.greenrobot.eventbus.Subscribe;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.util.BackgroundExecutor;
import common.DebugConfig;
import util.DimenUtils;
import utils.ToastHelper;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.SettingActivity;
import com.zenlelor.library.activity.ThemeActivity;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.EdgeLightColorPreView;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import base.BaseDialogFragment;
import com.prisario.equalizer.activity.ActivityBillingPurchase;
import com.prisario.equalizer.activity.ActivityFeedback;

import app.edge.EdgeColorListener;
import app.edge.EdgeManager;

import app.data.EdgeStore;

import event.PlaylistChangedEvent;
import app.event.PreferenceChangedEvent;
import billing.BillingStateEvent;
import event.VisualizerStateEvent;

import syrenex.MultiLineButtonDialog;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.AdHelper;
import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.DeviceUtil;
import app.equalizer.OverlayPermission;
import config.ThemeConfig;
import effect.EffectManager;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResIds;

import permission.PermissionHelper;

import app.base.BaseFragment;

import filter.FeatureGate;

public class MoreFragment extends BaseFragment implements View.OnClickListener, DrawerLayout.DrawerListener {

    private TextView statusText;
    private ImageView iconView;
    private EdgeLightColorPreView edgePreview;
    private SwitchCompat visualizerSwitch;
    private SwitchCompat edgeSwitch;
    private View paddingView;
    private DrawerLayout drawerLayout;
    private AppWallSidebarAnimLayout appWallLayout;
    private PermissionHelper permissionHelper;

    /**
     * Only onColorsChanged reacts; the other callbacks have empty bodies.
     */
    private final EdgeColorListener colorListener = new EdgeColorListener() {

        @Override
        public void onLoadingChanged(boolean enabled) {
        }

        @Override
        public void onEdgesCleared() {
        }

        @Override
        public void onColorsChanged(int[] colors) {
            if (colors == null) {
                return;
            }
            // Needs at least two entries and copies every colour except the last into the preview.
            // Example: colours {a, b, c} show a and b, while a one-element array changes nothing.
            if (colors.length > 1) {
                List<EdgeEntity> edges = new ArrayList<>();
                for (int i = 0; i < colors.length - 1; i++) {
                    EdgeEntity edgeEntity = new EdgeEntity();
                    edgeEntity.setColor(colors[i]);
                    edges.add(edgeEntity);
                }
                if (edgePreview != null) {
                    edgePreview.setPreviewColors(edges);
                }
            }
        }

        @Override
        public void onEdgesUpdated() {
        }

        @Override
        public void loadEdges() {
        }
    };

    private void refreshSwitches() {
        if (edgeSwitch != null) {
            // If the PermissionHelper check does not return status 0, the floating-booster and
            // allowed-apps flags are both cleared.
            boolean granted = permissionHelper.checkPermission(activity, 2).getStatus() == 0;
            if (!granted) {
                AppPreferences.getInstance().setFloatingBooster(false);
                AppPreferences.getInstance().setAllowedApps(false);
            }
            // The switch shows on only when the permission is granted and the stored flag is set.
            // Writing that result back keeps the preference from staying true while the switch is
            // off.
            edgeSwitch.setChecked(granted && AppPreferences.getInstance().isFloatingBooster());
            AppPreferences.getInstance().setFloatingBooster(edgeSwitch.isChecked());
        }
        // Runs even when the switch view is absent.
        EffectManager.getInstance().refresh();
    }

    private void onPermissionGranted(BaseDialogFragment dialog, int which) {
        // If the settings screen opened, this records that a return from settings is pending;
        // otherwise a toast reports the failure.
        if (OverlayPermission.requestOverlayPermission(activity)) {
            OverlayPermission.setPendingSettingsReturn(true);
        } else {
            ToastHelper.show(activity, ResIds.openSettingsFailed);
        }
    }

    private void onPermissionDenied(BaseDialogFragment dialog, int which) {
        // Declining or cancelling the dialog leaves the switch off.
        edgeSwitch.setChecked(false);
    }

    private void onPermissionDialogCancel(DialogInterface dialog) {
        edgeSwitch.setChecked(false);
    }

    private void updatePaddingForLayout(boolean landscape) {
        // Bottom padding is 100dp on a tablet in landscape and 50dp in every other case.
        if (DeviceUtil.isTablet(activity) && landscape) {
            paddingView.setPadding(0, 0, 0, DimenUtils.dpToPx(activity, 100.0f));
        } else {
            paddingView.setPadding(0, 0, 0, DimenUtils.dpToPx(activity, 50.0f));
        }
    }

    private void refreshAppWallAndTitle() {
        // ThemeConfig.enabled drives both the app wall and the status text, so the two always
        // change together.
        if (appWallLayout != null) {
            appWallLayout.setVisibility(ThemeConfig.enabled ? View.VISIBLE : View.GONE);
        }
        statusText.setText(ThemeConfig.enabled ? ResIds.statusWithAppWall : ResIds.statusWithoutAppWall);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentMore;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        paddingView = view.findViewById(IdRes.moreContent);
        updatePaddingForLayout(landscape);

        statusText = view.findViewById(IdRes.moreStatusText);
        ImageView imageView = view.findViewById(IdRes.moreBanner);
        // After the first layout, the banner height is set to 9/16 of its width. For example, a
        // width of 1080 px gives 607 px through integer division. The listener removes itself
        // first, so setting the new params does not run it again.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = imageView.getWidth();
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));
            }
        });

        appWallLayout = view.findViewById(IdRes.moreAppWall);
        // The drawer is hooked only when the host is EqualizerActivity. Otherwise drawerLayout
        // stays null, which onDestroyView checks.
        if (activity instanceof EqualizerActivity) {
            drawerLayout = ((EqualizerActivity) activity).getDrawerLayout();
            drawerLayout.addDrawerListener(this);
        }

        view.findViewById(IdRes.moreVip).setOnClickListener(this);
        iconView = view.findViewById(IdRes.morePlayerIcon);
        view.findViewById(IdRes.morePlayerLabel).setSelected(true);
        view.findViewById(IdRes.moreVisualizerLabel).setSelected(true);
        view.findViewById(IdRes.moreEqualizerSettings).setOnClickListener(this);
        view.findViewById(IdRes.moreInfo).setOnClickListener(this);
        view.findViewById(IdRes.moreVisualizer).setOnClickListener(this);
        view.findViewById(IdRes.moreEdgeLighting).setOnClickListener(this);
        view.findViewById(IdRes.moreTheme).setOnClickListener(this);
        view.findViewById(IdRes.moreWidget).setOnClickListener(this);
        view.findViewById(IdRes.moreSettings).setOnClickListener(this);
        view.findViewById(IdRes.moreFeedback).setOnClickListener(this);
        view.findViewById(IdRes.morePrivacy).setOnClickListener(this);
        view.findViewById(IdRes.moreExit).setOnClickListener(this);
        view.findViewById(IdRes.moreEdgeSwitchRow).setOnClickListener(this);

        visualizerSwitch = view.findViewById(IdRes.moreVisualizerSwitch);
        // Starts from the visualizer state held by EqualizerDataHelper. refreshSwitches sets the
        // edge switch on each resume.
        visualizerSwitch.setChecked(EqualizerDataHelper.getInstance().isVisualizerEnabled());

        edgeSwitch = view.findViewById(IdRes.moreEdgeSwitch);
        permissionHelper = PermissionHelper.getInstance();

        edgePreview = view.findViewById(IdRes.edgeColorPreview);
        refreshAppWallAndTitle();
        refreshPreviewAsync();
        // Added after the first preview load, so later colour changes from EdgeManager update
        // edgePreview directly.
        EdgeManager.getInstance().addListener(colorListener);
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        updatePaddingForLayout(landscape);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Plays the app wall animation each time the drawer opens.
        appWallLayout.playAnimation();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDebounce reports as rapid are dropped.
        if (ClickDebounce.isRapidClick()) {
            return;
        }

        int viewId = view.getId();
        if (viewId == IdRes.moreVip) {
            ActivityBillingPurchase.launch(activity);
        } else if (viewId == IdRes.moreInfo) {
            ((EqualizerActivity) activity).pendingInfoDialog = true;
            ((EqualizerActivity) activity).closeDrawer();
        } else if (viewId == IdRes.moreEqualizerSettings) {
            ((EqualizerActivity) activity).pendingSettings = true;
            ((EqualizerActivity) activity).closeDrawer();
        } else if (viewId == IdRes.moreVisualizer) {
            // Turning the visualizer on needs audio permission. If the permission is missing, a
            // pending dialog flag is set and the drawer closes when isShowRecordPermissionDialog
            // is true; otherwise the permission is requested directly.
            if (!visualizerSwitch.isChecked() && !((EqualizerActivity) activity).hasAudioPermission()) {
                if (AppPreferences.getInstance().isShowRecordPermissionDialog()) {
                    ((EqualizerActivity) activity).pendingRateDialog = true;
                    ((EqualizerActivity) activity).closeDrawer();
                } else {
                    ((EqualizerActivity) activity).requestAudioPermission();
                }
            } else {
                // Turning the switch off, or on with permission present, flips it and saves the
                // new state through EqualizerDataHelper.
                visualizerSwitch.setChecked(!visualizerSwitch.isChecked());
                EqualizerDataHelper.getInstance().setVisualizerEnabled(visualizerSwitch.isChecked(), true);
            }
        } else if (viewId == IdRes.moreEdgeLighting) {
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    ActivityEdgeLighting.launch(activity);
                }
            });
        } else if (viewId == IdRes.moreTheme) {
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    ThemeActivity.launch(activity);
                    // Marks a pending enter ad right after the theme screen is launched.
                    AdHelper.setPendingEnterAd(true);
                }
            });
        } else if (viewId == IdRes.moreWidget) {
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    ActivityWidget.launch(activity);
                }
            });
        } else if (viewId == IdRes.moreSettings) {
            SettingActivity.launch(activity);
        } else if (viewId == IdRes.moreFeedback) {
            ActivityFeedback.launch(activity);
        } else if (viewId == IdRes.morePrivacy) {
            AdHelper.showPrivacyAd(activity);
        } else if (viewId == IdRes.moreExit) {
            // Focus changes are ignored from here on. The Runnable given to the app-open ad resets
            // the effects and shuts down the data helper.
            if (activity instanceof EqualizerActivity) {
                ((EqualizerActivity) activity).setIgnoreFocusChange(true);
            }
            AdHelper.showAppOpenAd(activity, new Runnable() {
                @Override
                public void run() {
                    EffectManager.getInstance().reset();
                    EqualizerDataHelper.getInstance().shutdown();
                }
            });
        } else if (viewId == IdRes.moreEdgeSwitchRow) {
            // The flag is set before the permission check, so it is already true while the dialog
            // is showing.
            AppPreferences.getInstance().setFloatingBooster(true);

            if (!OverlayPermission.checkOverlayPermission(activity)) {
                // Ask for the overlay permission before the switch can be turned on
                MultiLineButtonDialog permissionDialog = new MultiLineButtonDialog();
                // The three dialog outcomes map to onPermissionGranted, onPermissionDenied and
                // onPermissionDialogCancel.
                permissionDialog
                        .setContentLayout(LayoutRes.dialogOverlayPermission).setTitle(getString(ResIds.overlayPermissionTitle))
                        .setPositiveButton((dialog, which) -> onPermissionGranted(dialog, which))
                        .setNegativeButton((dialog, which) -> onPermissionDenied(dialog, which))
                        .setOnCancelledListener(dialog -> onPermissionDialogCancel(dialog));
                permissionDialog.show(getChildFragmentManager(), null);

            } else {
                if (OverlayPermission.checkOverlayPermission(activity)) {
                    // With the permission present, the switch toggles and its new state is saved
                    // before the effects refresh.
                    edgeSwitch.setChecked(!edgeSwitch.isChecked());
                    AppPreferences.getInstance().setFloatingBooster(edgeSwitch.isChecked());
                    EffectManager.getInstance().refresh();
                } else if (AppPreferences.getInstance().isFloatingBooster()) {
                    edgeSwitch.setChecked(false);
                    AppPreferences.getInstance().setFloatingBooster(edgeSwitch.isChecked());
                    EffectManager.getInstance().refresh();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the EdgeManager listener before super and the drawer listener after it.
        EdgeManager.getInstance().removeListener(colorListener);
        super.onDestroyView();
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
    }

    @Subscribe
    public void onEvent(PreferenceChangedEvent event) {
        // Any preference change reruns the permission and switch sync.
        refreshSwitches();
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // Billing changes can flip ThemeConfig.enabled, so both the app wall and the status text
        // are refreshed.
        refreshAppWallAndTitle();
    }

    @Subscribe
    public void onMusicPlayerChanged(PlaylistChangedEvent event) {
        // Skipped once the activity is destroyed or while the icon view does not exist yet.
        if (!activity.isDestroyed() && iconView != null) {
            iconView.setImageDrawable(DeviceUtil.getCachedIcon(AppPreferences.getInstance().getCustomMusicPlayer()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, which includes coming back from the overlay settings screen.
        refreshSwitches();
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerStateEvent event) {
        // Mirrors the event state only; nothing is written to preferences here.
        visualizerSwitch.setChecked(event.isEnabled());
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    /**
     * The icon lookup and colour assembly run on BackgroundExecutor. Only the final view updates go to
     * the UI thread.
     */
    public void refreshPreviewAsync() {
        // Reads from the package manager, the caches and the colour stores off the UI thread.
        executor.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the activity or either view is missing, the task ends without touching
                // anything.
                if (activity == null || activity.isDestroyed() || iconView == null || edgePreview == null) {
                    return;
                }

                String packageName = AppPreferences.getInstance().getCustomMusicPlayer();
                Drawable iconDrawable = null;

                // An icon is loaded only for a non-empty package that FeatureGate reports as
                // installed. Otherwise the icon stays null, which clears the image view.
                if (!TextUtils.isEmpty(packageName) && FeatureGate.isInstalled(activity, packageName)) {
                    iconDrawable = DeviceUtil.getCachedIcon(packageName);
                    // On a cache miss, the icon is loaded from the PackageManager and cached. A
                    // failure is logged and leaves the icon null.
                    if (iconDrawable == null) {
                        try {
                            iconDrawable = activity.getPackageManager().getApplicationInfo(packageName, 0)
                                    .loadIcon(activity.getPackageManager());
                            DeviceUtil.cacheIcon(packageName, iconDrawable);
                        } catch (Exception e) {
                            DebugConfig.logError("FragmentMore", e);
                        }
                    }
                }

                List<EdgeEntity> previewColors;
                // Preset mode copies every colour of the chosen preset, keeping the last one as
                // well. A null array returns early, so neither the icon nor the colours change.
                if (AppPreferences.getInstance().isUsePresetEdge()) {
                    int position = AppPreferences.getInstance().getPresetEdgePosition();
                    int[] colorArray = EdgeManager.getInstance().getColors(position);
                    if (colorArray == null) {
                        return;
                    }
                    previewColors = new ArrayList<>(colorArray.length);
                    for (int color : colorArray) {
                        EdgeEntity entity = new EdgeEntity();
                        entity.setColor(color);
                        previewColors.add(entity);
                    }
                } else {
                    // Otherwise the stored custom edges are shown as they are.
                    previewColors = EdgeStore.getInstance().getEdges();
                }

                final List<EdgeEntity> finalColors = previewColors;
                final Drawable finalIcon = iconDrawable;

                // Only the two view updates run on the UI thread.
                BackgroundExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iconView.setImageDrawable(finalIcon);
                        edgePreview.setPreviewColors(finalColors);
                    }
                });
            }
        });
    }
}
