/*
 * Exercises the floating booster entry, a window of type TYPE_APPLICATION_OVERLAY, through the
 * app's real screens and service under Robolectric. The overlay permission is simulated with
 * ShadowSettings.setCanDrawOverlays. Windows are counted by overlays(), which reads the shadow
 * window manager and keeps only overlay-type views, so the activity's own windows are not counted.
 * Each test starts from AppProcess.restart(). tearDown dismisses the floating windows and winds
 * down any activity that start() built, so no window or screen carries into the next test.
 */
package app.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.EqualizerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.FloatingWindowChecker;
import app.res.IdRes;
import effect.EffectManager;
import event.PlayStateEvent;
import syrenex.MultiLineButtonDialog;

/**
 * The floating booster's entry over other apps: switched from the drawer behind the overlay
 * permission, kept across a restart, following the permission poll, the play state and
 * configuration changes the equalizer service hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(); it stays null in tests that never open the activity, which tearDown
     * checks before stopping it.
     */
    private ActivityController<EqualizerActivity> controller;

    @Before
    public void setUp() {
        AppProcess.restart();
    }

    @After
    public void tearDown() {
        FloatWindowManager.getInstance().dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void drawerSwitchAsksForThePermissionShowsTheEntryKeepsTheChoiceAndRemovesIt() {
        Fragment menu = start();
        tapFloatingRow(menu);
        // Without the permission, the tap shows a dialog as the first child fragment of the drawer
        // menu instead of a window.
        MultiLineButtonDialog ask = (MultiLineButtonDialog) menu.getChildFragmentManager().getFragments().get(0);
        ask.getDialog().findViewById(IdRes.dialogPositive).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The "package:" URI makes the settings screen open on this app's own entry.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // No window appears before the permission is granted, even though the switch was tapped
        // and the dialog accepted.
        assertTrue(overlays().isEmpty());

        // Back from the settings screen with the permission given.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming stands in for the return from settings; the resume is when the
        // entry shows, now that the permission is present.
        controller.pause().resume();
        assertEquals(1, overlays().size());
        assertTrue(((SwitchCompat) menu.getView().findViewById(IdRes.moreEdgeSwitch)).isChecked());

        // A new process: the windows went with the old one; the switch brings the entry back.
        controller.pause().stop().destroy();
        // Clears the windows so that the count after the restart shows only what the new process
        // adds.
        FloatWindowManager.getInstance().dismiss();
        AppProcess.restart();
        menu = start();
        // The saved switch choice alone brings the entry back when the screen starts, with no tap.
        assertEquals(1, overlays().size());

        // With the permission held, a second tap switches off directly: no dialog, the window goes
        // and the preference is cleared.
        tapFloatingRow(menu);
        assertTrue(overlays().isEmpty());
        assertFalse(((SwitchCompat) menu.getView().findViewById(IdRes.moreEdgeSwitch)).isChecked());
        assertFalse(AppPreferences.getInstance().isFloatingBooster());
    }

    @Test
    public void permissionPollShowsAndRemovesTheEntryWhileSwitchedOn() {
        AppPreferences.getInstance().setFloatingBooster(true);
        EffectManager.getInstance().refresh();
        // With the booster switched on but no permission, refresh adds no window.
        assertTrue(overlays().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        FloatingWindowChecker.setAllowable(false);
        // The checker is set false, then true, after the permission is granted; the entry shows
        // only once the main looper has run the posted work.
        FloatingWindowChecker.setAllowable(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, overlays().size());

        ShadowSettings.setCanDrawOverlays(false);
        FloatingWindowChecker.setAllowable(false);
        ShadowLooper.idleMainLooper();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void serviceHandsPlayStateAndConfigurationChangesToTheWindows() {
        AppPreferences.getInstance().setFloatingBooster(true);
        ShadowSettings.setCanDrawOverlays(true);
        EffectManager.getInstance().refresh();
        // The entry is the first overlay; clicking it adds a second overlay whose panel is found
        // by its tag.
        View entry = overlays().get(0);
        entry.performClick();
        ShadowLooper.idleMainLooper();
        View panel = overlays().get(1).findViewWithTag("floatingDialogBg");
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();

        // The service is created first, so these EventBus posts reach the entry, which shows the
        // play state as its selected state.
        EventBus.getDefault().post(new PlayStateEvent(true));
        assertTrue(entry.isSelected());
        EventBus.getDefault().post(new PlayStateEvent(false));
        assertFalse(entry.isSelected());

        // Switches the simulated device to right-to-left and landscape; the panel follows only
        // after the service's onConfigurationChanged is handed the new configuration.
        RuntimeEnvironment.setQualifiers("+ldrtl-land");
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(View.LAYOUT_DIRECTION_RTL, panel.getRawLayoutDirection());
        service.destroy();
    }

    @Test
    public void theEntryComesAndGoesWithTheEqualizerService() {
        AppPreferences.getInstance().setFloatingBooster(true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        // With the switch and the permission both set, creating the service is enough to show the
        // entry, and destroying it removes the entry.
        assertEquals(1, overlays().size());
        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    /**
     * Builds and sets up the main activity, then runs pending main-thread work so the drawer menu
     * is attached before its fragment is looked up.
     */
    private Fragment start() {
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get().getSupportFragmentManager().findFragmentById(IdRes.drawerMenuContainer);
    }

    private static void tapFloatingRow(Fragment menu) {
        // Idles a second before the tap, then runs the work the click posts so that any dialog or
        // window exists before the assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.getView().findViewById(IdRes.moreEdgeSwitchRow).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The windows drawn over other apps, in the order they were added.
     */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The cast assumes every added view carries WindowManager.LayoutParams; only
            // application overlays are kept.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }
}
