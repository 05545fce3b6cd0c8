/*
 * Drives the notification style screen end to end under Robolectric. The test saves a style and
 * builds the notification, opens the style list from Settings, and checks that row taps change the
 * saved style and the notification's layout. The StartedServices field runs whatever services the
 * app has started. That is why services.run() follows each step whose effect shows only after
 * those services act, and destroy() after each test stops them. AppProcess.restart() before each
 * test gives the test a fresh app state.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.AppProcess;
import com.zenlelor.library.service.StartedServices;

import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import syrenex.BottomDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationStyleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Collects the services the app starts so the test can run them when it chooses; it is torn
     * down after each test.
     */
    private final StartedServices services = new StartedServices();

    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @After
    public void stopService() {
        services.destroy();
    }

    @Test
    public void choosingAStyleSavesItAndRebuildsTheNotificationAskingForThePermissionFirst() throws Exception {
        // Style 2 is saved first, so the list opens with its third row checked, as the later
        // visibility checks expect.
        AppPreferences.getInstance().setNotifyStyle(2);
        EqualizerDataHelper.getInstance().updateNotification();
        services.run();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_notify_style).performClick();
        ActivityController<ActivityNotificationStyle> screen =
                Robolectric.buildActivity(ActivityNotificationStyle.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        services.run();
        // The list needs a measure and layout pass before its rows exist as children and view
        // holders; a 1000 by 3000 pixel frame holds all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, check(list, 2));
        assertEquals(View.GONE, check(list, 0));

        // With notifications enabled, tapping the first row saves style 0 at once. Once services
        // run, notification id 30000 uses that style's layout.
        list.getChildAt(0).performClick();
        services.run();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(R.layout.notify_layout_v18_effect_samll_light, shadowOf(notifications).getNotification(30000).contentView.getLayoutId());

        // With notifications disabled, tapping the second row leaves the saved style at 0 and
        // shows a BottomDialog. Its positive button starts the app notification settings screen.
        shadowOf(notifications).setNotificationsEnabled(false);
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        BottomDialog dialog = (BottomDialog) screen.get().getSupportFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.dialogPositive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen.get()).getNextStartedActivityForResult().intent.getAction());
        shadowOf(notifications).setNotificationsEnabled(true);
        // After notifications are enabled again, a pause and resume makes the screen apply the
        // pending choice: style 1 is saved and the notification is rebuilt with its layout.
        screen.pause().resume();
        services.run();
        assertEquals(1, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(R.layout.notify_layout_v18_volume_samll_light, shadowOf(notifications).getNotification(30000).contentView.getLayoutId());
    }

    /**
     * Returns the visibility of the check mark in the row at position. It needs the list laid out
     * first, or the view holder lookup returns null.
     */
    private static int check(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.styleCheck).getVisibility();
    }
}
