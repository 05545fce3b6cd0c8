/*
 * Covers the Settings screen row by row. The tests check rows that start other screens or dialogs,
 * and the switches for gestures, booster memory, the equalizer and auto switch. They also cover
 * the effects reset, the notification permission row, the battery row, and the toolbar's
 * play-state mark and VIP item. Each test opens Settings through open(), which starts the main
 * screen and follows its drawer's settings entry. Row taps go through click(), which idles 600 ms
 * of main-looper time so delayed work from the tap runs. Started activities queue in the
 * application shadow and assertStarted takes them in order, so the order of taps matters.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.prisario.equalizer.activity.ActivityBillingPurchase;
import com.prisario.equalizer.activity.ActivitySubscriptionManager;
import com.prisario.equalizer.activity.BatteryOptimizationActivity;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import concurrent.AppStateChecker;
import effect.ModeHelper;
import event.PlayStateEvent;
import gesture.GestureManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void startAfresh() {
        AppProcess.restart();
    }

    @Test
    public void rowsOpenTheirScreensAndDialogsAndFlipTheirSwitches() {
        SettingActivity settings = open().get();
        click(settings, IdRes.setting_notify_style);
        assertStarted(ActivityNotificationStyle.class);
        click(settings, IdRes.setting_preset);
        assertStarted(ActivityPreset.class);
        click(settings, IdRes.setting_privacy);
        assertStarted(PrivacyPolicyActivity.class);
        click(settings, IdRes.setting_subscription);
        assertStarted(ActivitySubscriptionManager.class);
        click(settings, IdRes.setting_tips);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("DialogTips"));
        click(settings, IdRes.setting_gesture_settings);
        // The gesture settings row asks for the overlay permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());

        // The gesture row turns gestures on and selects itself; the mode row turns booster memory
        // off.
        click(settings, IdRes.setting_gesture);
        assertTrue(GestureManager.getInstance().isEnabled());
        assertTrue(settings.findViewById(IdRes.setting_gesture).isSelected());
        click(settings, IdRes.setting_mode);
        assertFalse(AppPreferences.getInstance().isBoosterMemory());
    }

    @Test
    public void equalizerOnRowSwitchesTheEqualizerTheMainScreenUses() {
        ActivityController<SettingActivity> controller = open();
        SettingActivity settings = controller.get();
        // The enable row starts selected. Tapping it turns effects off in the data helper and
        // disables the Equalizer held in ModeHelper's static equalizer field.
        assertTrue(settings.findViewById(IdRes.setting_enable).isSelected());
        click(settings, IdRes.setting_enable);
        assertFalse(EqualizerDataHelper.getInstance().isAudioEffectOn());
        assertFalse(playing(ModeHelper.class, "equalizer", Equalizer.class).getEnabled());

        // Effects switched back on outside the screen show in the row only after a pause and
        // resume.
        EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
        controller.pause().resume();
        assertTrue(settings.findViewById(IdRes.setting_enable).isSelected());
    }

    @Test
    public void resetRowPutsTheEffectsBackToDefaults() {
        SettingActivity settings = open().get();
        // Bass boost 0.6 and virtualizer 0.4 are set first so that the reset to 0 can be seen.
        EqualizerDataHelper.getInstance().setBassBoost(0.6f, true);
        EqualizerDataHelper.getInstance().setVirtualizerValue(0.4f, true);
        click(settings, IdRes.setting_reset);
        assertEquals(0f, EqualizerDataHelper.getInstance().getBassBoostValue(), 0f);
        assertEquals(0f, EqualizerDataHelper.getInstance().getVirtualizerLevel(), 0f);
    }

    @Test
    public void notificationRowShowsUntilThePermissionIsHeldAndAsksForIt() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<SettingActivity> controller = open();
        SettingActivity settings = controller.get();
        // With notifications disabled, the permission row is shown.
        assertEquals(View.VISIBLE, settings.findViewById(IdRes.setting_permission).getVisibility());

        click(settings, IdRes.setting_permission);
        // The row's tap opens a dialog whose positive button starts the app notification settings
        // under request code 32.
        settings.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(IdRes.dialogPositive).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, request.intent.getAction());
        assertEquals(32, request.requestCode);

        shadowOf(notifications).setNotificationsEnabled(true);
        // Started services are cleared so that the next service read is one started after the
        // resume.
        shadowApp.clearStartedServices();
        controller.pause().resume();
        // Resume work runs on a delay and on AppStateChecker's executor, and both run before the
        // checks. After that the row is gone and a service start with action_update_notification
        // is queued.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        AppProcess.drain(AppStateChecker.getExecutor());
        assertEquals(View.GONE, settings.findViewById(IdRes.setting_permission).getVisibility());
        assertEquals("action_update_notification", shadowApp.getNextStartedService().getAction());
    }

    @Test
    public void batteryRowOpensTheGuideWhereNeededElseTheSystemRequest() {
        SettingActivity settings = open().get();
        click(settings, IdRes.setting_battery);
        // With the default manufacturer, the battery row asks the system to ignore battery
        // optimizations under code 12 and clears the keep-alive dot.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
        assertEquals(12, request.requestCode);
        assertFalse(AppPreferences.getInstance().isShowKeepAliveDot());

        // Once the package is exempt, delivering the result hides the row within the 1.5 s idle.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(settings).receiveResult(request.intent, 0, null);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, settings.findViewById(IdRes.setting_battery).getVisibility());

        // With this manufacturer value, the same row starts BatteryOptimizationActivity instead.
        ShadowBuild.setManufacturer("Xiaomi");
        click(settings, IdRes.setting_battery);
        assertStarted(BatteryOptimizationActivity.class);
    }

    @Test
    public void autoSwitchRowOnlyWhereDynamicsProcessingExistsAndSwitchesTheEngine() {
        // With no dynamics processing effect registered, the auto switch row is hidden.
        assertEquals(View.GONE, open().get().findViewById(IdRes.setting_auto_switch).getVisibility());

        AudioEffect.Descriptor dynamics = new AudioEffect.Descriptor();
        dynamics.type = AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING;
        dynamics.uuid = UUID.randomUUID();
        // Registering a descriptor of the dynamics processing type, with a random uuid, makes a
        // new Settings screen show the row selected. Tapping it sets mode 1 and deselects it.
        ShadowAudioEffect.addEffect(dynamics);
        SettingActivity settings = open().get();
        assertTrue(settings.findViewById(IdRes.setting_auto_switch).isSelected());
        click(settings, IdRes.setting_auto_switch);
        assertEquals(1, ModeHelper.getMode());
        assertFalse(settings.findViewById(IdRes.setting_auto_switch).isSelected());
    }

    @Test
    public void theToolbarMarkFollowsThePlayState() {
        SettingActivity settings = open().get();
        // The mark is found by its PlayStateView tag inside the toolbar. Play-state events posted
        // on the default EventBus select it or clear it.
        View mark = settings.findViewById(IdRes.toolbar).findViewWithTag("PlayStateView");
        EventBus.getDefault().post(new PlayStateEvent(true));
        assertTrue(mark.isSelected());
        EventBus.getDefault().post(new PlayStateEvent(false));
        assertFalse(mark.isSelected());
    }

    @Test
    public void theVipItemOpensThePurchaseScreen() {
        SettingActivity settings = open().get();
        click(settings, IdRes.toolbar_menu_item);
        assertStarted(ActivityBillingPurchase.class);
    }

    /**
     * Opens Settings as a user does: from the main screen's drawer.
     */
    private ActivityController<SettingActivity> open() {
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // The drawer's settings entry only records an intent. Settings is built from it, then 600
        // ms are idled so its delayed setup runs.
        main.findViewById(IdRes.moreSettings).performClick();
        Intent started = shadowApp.getNextStartedActivity();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, started).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return controller;
    }

    private static void click(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The audio effect the app plays on, kept by its helper.
     */
    private static <T extends AudioEffect> T playing(Class<?> helper, String field, Class<T> type) {
        // Reads a static field by reflection and casts it to type; the cast throws if the field
        // holds another kind of effect.
        return type.cast(ReflectionHelpers.getStaticField(helper, field));
    }
}
