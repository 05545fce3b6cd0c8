/*
 * Robolectric tests of the drawer menu rows of the main activity: which screens they start, how
 * dialogs and the effect panel wait for the drawer to finish closing, and how the visualizer and
 * floating-booster switches follow their permissions. click zeroes ClickDebounce's static
 * lastClickTime before each tap so that the throttle never swallows it, then idles 600 ms. frames
 * advances time while drawing the window, so the drawer animation finishes. last() looks for a
 * dialog fragment in the activity and then in the drawer's child fragment manager.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prisario.equalizer.activity.ActivityBillingPurchase;
import com.prisario.equalizer.activity.ActivityFeedback;
import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.SettingActivity;
import com.zenlelor.library.activity.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.OverlayPermission;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.res.R;
import syrenex.GuideDialog;
import syrenex.InfoDialog;
import syrenex.MultiLineButtonDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the activities started through the application, which assertStarted reads.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity main;

    @Before
    public void startAfresh() {
        AppProcess.restart();
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        main = controller.get();
        // Drops the activities started during setup, so the queue holds only those the test
        // starts.
        shadowApp.clearNextStartedActivities();
    }

    @Test
    public void rowsOpenTheirScreensAndTheAppStaysUnpaid() {
        // getNextStartedActivity consumes the queue, so each click must be followed by its own
        // check, in this order.
        click(IdRes.moreTheme);
        assertStarted(ThemeActivity.class);
        click(IdRes.moreEdgeLighting);
        assertStarted(ActivityEdgeLighting.class);
        click(IdRes.moreWidget);
        assertStarted(ActivityWidget.class);
        click(IdRes.moreSettings);
        assertStarted(SettingActivity.class);
        click(IdRes.moreFeedback);
        assertStarted(ActivityFeedback.class);
        click(IdRes.moreVip);
        assertStarted(ActivityBillingPurchase.class);
        // A direct tap without resetting the debounce time, checked to open the purchase screen
        // like the VIP row.
        main.findViewById(IdRes.toolbarVip).performClick();
        assertStarted(ActivityBillingPurchase.class);

        // Opening and closing the purchase screen without buying leaves the app-wall row visible
        // and the status text unpaid.
        Robolectric.buildActivity(ActivityBillingPurchase.class).setup().pause().stop().destroy();
        assertEquals(View.VISIBLE, main.findViewById(IdRes.moreAppWall).getVisibility());
        assertEquals(main.getString(R.string.statusWithAppWall), ((TextView) main.findViewById(IdRes.moreStatusText)).getText().toString());
    }

    @Test
    public void infoAndEqualizerSettingsWaitUntilTheDrawerHasClosed() {
        openDrawer();
        click(IdRes.moreInfo);
        // The info dialog is held back while the drawer is still open.
        assertTrue(main.pendingInfoDialog);
        frames();
        assertFalse(main.pendingInfoDialog);
        assertNotNull(last(InfoDialog.class));

        openDrawer();
        click(IdRes.moreEqualizerSettings);
        // Nothing is started for a result until the drawer has closed.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        frames();
        ShadowActivity.IntentForResult panel = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.intent.getAction());
        // Opening the system effect panel uses request code 103 and turns the app's own effects
        // off.
        assertEquals(103, panel.requestCode);
        assertFalse(EqualizerDataHelper.getInstance().isAudioEffectOn());
    }

    @Test
    public void visualizerRowWithoutAudioPermissionAsksOnceTheDrawerHasClosedAndAGrantTurnsItOn() {
        openDrawer();
        click(IdRes.moreVisualizer);
        frames();
        GuideDialog guide = last(GuideDialog.class);
        // Opened from the row, the guide carries startup false.
        assertFalse(guide.getArguments().getBoolean("startup"));
        guide.getView().findViewById(IdRes.dialogNegative).performClick();
        // Declining the guide turns the record-permission prompt off, so later taps skip it.
        assertFalse(AppPreferences.getInstance().isShowRecordPermissionDialog());

        click(IdRes.moreVisualizer);
        // Without the guide, the next tap requests the permission directly with code 12620.
        assertEquals(12620, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowApp.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver a permission result by itself, so it is passed to the
        // activity by hand after the grant.
        main.onRequestPermissionsResult(12620, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(EqualizerDataHelper.getInstance().isVisualizerEnabled());
        assertTrue(((SwitchCompat) main.findViewById(IdRes.moreVisualizerSwitch)).isChecked());

        // With the permission held, a further tap turns the visualizer off again.
        click(IdRes.moreVisualizer);
        assertFalse(EqualizerDataHelper.getInstance().isVisualizerEnabled());
    }

    @Test
    public void floatingBoosterRowAsksForTheOverlayPermissionElseSwitchesTheBooster() {
        click(IdRes.moreEdgeSwitchRow);
        // Without overlay permission, the preference is still set on and a dialog asks for the
        // permission.
        assertTrue(AppPreferences.getInstance().isFloatingBooster());
        MultiLineButtonDialog ask = last(MultiLineButtonDialog.class);
        ask.getView().findViewById(IdRes.dialogPositive).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
        // Marks that the app is waiting to come back from the overlay settings screen.
        assertTrue(OverlayPermission.getPendingSettingsReturn());

        ShadowSettings.setCanDrawOverlays(true);
        SwitchCompat booster = main.findViewById(IdRes.moreEdgeSwitch);
        // With overlay permission, each tap flips the switch and the preference together.
        click(IdRes.moreEdgeSwitchRow);
        assertTrue(booster.isChecked());
        assertTrue(AppPreferences.getInstance().isFloatingBooster());
        click(IdRes.moreEdgeSwitchRow);
        assertFalse(booster.isChecked());
        assertFalse(AppPreferences.getInstance().isFloatingBooster());

        click(IdRes.moreEdgeSwitchRow);
        ShadowSettings.setCanDrawOverlays(false);
        // Pause then resume checks the overlay permission again; now revoked, it turns the booster
        // off.
        controller.pause().resume();
        assertFalse(booster.isChecked());
        assertFalse(AppPreferences.getInstance().isFloatingBooster());

        // Taken while the screen stays in front: opening the drawer checks again.
        ShadowSettings.setCanDrawOverlays(true);
        click(IdRes.moreEdgeSwitchRow);
        assertTrue(booster.isChecked());
        ShadowSettings.setCanDrawOverlays(false);
        openDrawer();
        assertFalse(booster.isChecked());
    }

    @Test
    public void exitRowStopsTheEffectsAndClosesTheApp() {
        click(IdRes.moreExit);
        assertFalse(EqualizerDataHelper.isAppRunning());
        // Exit clears both the running and initialized state of the data helper and finishes the
        // activity.
        assertFalse(EqualizerDataHelper.isInitialized());
        assertTrue(main.isFinishing());
    }

    /**
     * A tap after the drawer's click interval has passed.
     */
    private void click(int id) {
        // Zeroing the static last-click time makes the throttle see a long gap, so the tap always
        // passes.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private void assertStarted(Class<? extends Activity> screen) {
        // Fails with a NullPointerException if nothing was started since the last check.
        assertEquals(screen.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    private void openDrawer() {
        main.findViewById(IdRes.toolbarMenu).performClick();
        // The drawer opens by animation, so frames must run before it counts as open.
        frames();
        assertTrue(((DrawerLayout) main.findViewById(IdRes.drawerLayout)).isDrawerOpen(GravityCompat.START));
    }

    /**
     * Lets the drawer's slide run to its end, drawing the window frame by frame as the screen does.
     */
    private void frames() {
        View window = main.getWindow().getDecorView();
        // createBitmap needs the decor view to have a non-zero size, which the setup activity
        // gives it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms cover 960 ms of animation, with a draw after each step.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    private <T extends Fragment> T last(Class<T> type) {
        T found = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Later matches overwrite earlier ones, so the last fragment of the type in list order
            // is kept.
            found = type.isInstance(fragment) ? type.cast(fragment) : found;
        }
        // Dialogs opened from the drawer live in the child manager of the drawerMenuContainer
        // fragment, and a match there takes precedence over the activity's.
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentById(IdRes.drawerMenuContainer).getChildFragmentManager().getFragments()) {
            found = type.isInstance(fragment) ? type.cast(fragment) : found;
        }
        // Fails with the type's simple name when no fragment of that type is found.
        assertNotNull(type.getSimpleName(), found);
        return found;
    }
}
