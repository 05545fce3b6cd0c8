/*
 * Exercises the main equalizer screen. It covers the manifest launch with two tabs and the drawer
 * menu, and opening and closing the drawer by button, menu key and edge swipe. It also covers the
 * first-start guide with its audio and notification permission requests, the notification-access
 * retry dialog and the feedback dialog's shutdown choice. Most tests build the screen through
 * start(), which keeps the controller and activity in fields for later pause, resume and result
 * calls. Permission results go straight into onRequestPermissionsResult with the request codes the
 * screen used. nextScreenForResult skips permission request intents to find any settings screen
 * opened after a denial.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.equalizer.service.EqualizerRemoteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer.ClickDebounce;
import app.equalizer.ui.MainTabsFragment;
import app.equalizer.ui.MoreFragment;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import syrenex.GuideDialog;
import syrenex.SingleOptionDialog;
import syrenex.TwoOptionDialog;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    /**
     * Permission arrays handed to onRequestPermissionsResult, matching what the screen asked for.
     */
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final String[] NOTIFY = {Manifest.permission.POST_NOTIFICATIONS};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(), then used by tests that pause, resume or deliver results.
     */
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity main;

    @Before
    public void startAfresh() {
        AppProcess.restart();
    }

    @Test
    public void startsFromTheManifestWithMainTabsAndDrawerMenu() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(EqualizerActivity.class.getName(), launch.getComponent().getClassName());

        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        assertTrue(tabs instanceof MainTabsFragment);
        TabLayout tabLayout = activity.findViewById(IdRes.tabLayout);
        assertEquals(2, tabLayout.getTabCount());
        ViewPager2 pager = activity.findViewById(IdRes.viewPager);
        assertEquals(2, pager.getAdapter().getItemCount());

        Fragment menu = activity.getSupportFragmentManager().findFragmentById(IdRes.drawerMenuContainer);
        assertTrue(menu instanceof MoreFragment);
        assertNotNull(menu.getView().findViewById(IdRes.moreSettings));
        DrawerLayout drawer = activity.findViewById(IdRes.drawerLayout);
        // Opened without animation, so the open state holds at once and needs no frames.
        drawer.openDrawer(activity.findViewById(IdRes.drawerMenuContainer), false);
        assertTrue(drawer.isDrawerOpen(activity.findViewById(IdRes.drawerMenuContainer)));
    }

    @Test
    public void drawerOpensByMenuButtonKeyAndSwipeAndBackClosesItBeforeExiting() {
        start();
        DrawerLayout drawer = main.findViewById(IdRes.drawerLayout);
        // The toolbar button starts a sliding open; frames() runs the slide to its end before the
        // state is read.
        main.findViewById(IdRes.toolbarMenu).performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer and leaves the activity running.
        main.onBackPressed();
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The menu key toggles the drawer: one press opens it and the next closes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        long down = SystemClock.uptimeMillis();
        // The swipe starts 2 pixels from the left edge, inside the drawer's edge zone. It moves
        // right in 10-pixel steps to x 300 over 300 ms, then lifts there at 310 ms.
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 200, 0));
        for (int x = 10; x <= 300; x += 10) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, 300, 200, 0));
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, the first back press closes it; only the second finishes the
        // activity.
        main.onBackPressed();
        frames();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartGuideAsksForAudioAndAGrantTurnsTheVisualizerOnThenTheFeedbackDialogFollows() {
        start();
        // Allowing in the startup guide makes the screen request the audio permission under code
        // 12610.
        allowInGuide();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(12610, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // The grant is set in the application shadow, and the result is delivered between pause
        // and resume, as when a system dialog covers the screen. After resume the visualizer is on
        // and the feedback alert dialog follows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause();
        main.onRequestPermissionsResult(12610, AUDIO, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertTrue(EqualizerDataHelper.getInstance().isVisualizerEnabled());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void audioDenialOpensTheAppsSettingsOnlyWhenQuickAndWithoutRationale() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        start();
        allowInGuide();
        // A denial right after the request, with no rationale to show, opens this package's
        // details settings for a result, also under code 12610.
        main.onRequestPermissionsResult(12610, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult details = nextScreenForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), details.intent.getData());
        assertEquals(12610, details.requestCode);

        // After 500 ms the denial no longer counts as quick. No settings screen opens, and the
        // last recorded request uses 12580, the notification request code.
        main.requestAudioPermissionFromSettings();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        main.onRequestPermissionsResult(12610, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreenForResult());
        assertEquals(12580, shadowOf(main).getLastRequestedPermission().requestCode);

        // With a rationale to show, even a quick denial opens no settings screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        main.requestAudioPermissionFromSettings();
        main.onRequestPermissionsResult(12610, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreenForResult());
        assertEquals(12580, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void notificationPermissionFollowsItsRequestCodes() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        start();
        ((GuideDialog) last()).getView().findViewById(IdRes.dialogNegative).performClick();
        // Declining the startup guide leads straight to the notification permission request under
        // code 12580.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(12580, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // A notification denial opens the app notification settings under code 12630. Returning
        // from there with audio granted turns the visualizer on.
        main.onRequestPermissionsResult(12580, NOTIFY, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = nextScreenForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        assertEquals(12630, settings.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(main).receiveResult(settings.intent, 0, null);
        assertTrue(EqualizerDataHelper.getInstance().isVisualizerEnabled());

        // The visualizer is switched off again, so the next assertion shows that a granted
        // notification result turns it back on.
        EqualizerDataHelper.getInstance().setVisualizerEnabled(false, true);
        main.checkNotificationPermission();
        main.onRequestPermissionsResult(12580, NOTIFY, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(EqualizerDataHelper.getInstance().isVisualizerEnabled());
    }

    @Test
    public void notificationAccessRetryIsOfferedAtMostTwice() {
        start();
        // The access dialog is shown directly instead of being reached through the startup flow.
        SingleOptionDialog.newInstance().show(main.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        Intent access = tapAccessPositive();
        // Each return from listener settings without access raises the try count and offers a
        // TwoOptionDialog retry. Retry 1 gives count 1 and retry 2 gives count 2. The third return
        // offers no retry.
        for (int retry = 1; retry <= 2; retry++) {
            shadowOf(main).receiveResult(access, 0, null);
            ShadowLooper.idleMainLooper();
            assertEquals(retry, AppPreferences.getInstance().getNotificationAccessTryCount());
            assertTrue(last() instanceof TwoOptionDialog);
            access = tapAccessPositive();
        }
        shadowOf(main).receiveResult(access, 0, null);
        ShadowLooper.idleMainLooper();
        assertFalse(last() instanceof TwoOptionDialog);

        // Listing this package's listener service in enabled_notification_listeners counts as
        // access, and the next return resets the try count to 0.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + EqualizerRemoteService.class.getName());
        shadowOf(main).receiveResult(access, 0, null);
        assertEquals(0, AppPreferences.getInstance().getNotificationAccessTryCount());
    }

    @Test
    public void feedbackDialogsSecondChoiceStopsTheEffectsAndShutsDown() {
        // Marking first permissions as done lets start() land on the feedback alert dialog.
        AppPreferences.getInstance().setFirstPermissions(false);
        start();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(feedback.isShowing());
        // Item 1, the second choice, stops the effects: the app reports neither running nor
        // initialized, and the screen finishes.
        shadowOf(feedback).clickOnItem(1);
        assertFalse(EqualizerDataHelper.isAppRunning());
        assertFalse(EqualizerDataHelper.isInitialized());
        assertTrue(main.isFinishing());
    }

    /**
     * Starts the main screen in touch mode, as on a phone.
     */
    private void start() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private void allowInGuide() {
        GuideDialog guide = (GuideDialog) last();
        // The guide shown at start carries a startup argument of true; the cast fails if another
        // fragment was added last.
        assertTrue(guide.getArguments().getBoolean("startup"));
        guide.getView().findViewById(IdRes.dialogPositive).performClick();
    }

    /**
     * Taps "open settings" in the notification-access dialog shown last, after its click interval.
     */
    private Intent tapAccessPositive() {
        // Zeroing the static last-click time lets the loop's back-to-back taps through the
        // debounce.
        ReflectionHelpers.setStaticField(ClickDebounce.class, "lastClickTime", 0L);
        last().getView().findViewById(IdRes.dialogPositive).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = nextScreenForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, request.intent.getAction());
        assertEquals(12590, request.requestCode);
        return request.intent;
    }

    /**
     * The next screen started for a result, past the system's permission dialogs.
     */
    private ShadowActivity.IntentForResult nextScreenForResult() {
        ShadowActivity.IntentForResult next;
        // Permission requests are also started for a result with ACTION_REQUEST_PERMISSIONS, so
        // they are skipped. Null means nothing else was started.
        do {
            next = shadowOf(main).getNextStartedActivityForResult();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    private Fragment last() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Fails with an index error when no fragment is attached.
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Lets the drawer's slide run to its end, drawing the window frame by frame as the screen does.
     */
    private void frames() {
        View window = main.getWindow().getDecorView();
        // Frames are drawn into an off-screen bitmap the size of the decor view. Sixty frames of
        // 16 ms give the slide about a second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }
}
