package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.zenlelor.library.service.EqualizerService;

import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import concurrent.AppStateChecker;
import syrenex.BottomDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationStyleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<EqualizerService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void choosingAStyleSavesItAndRebuildsTheNotificationAskingForThePermissionFirst() throws Exception {
        AppPreferences.getInstance().setNotifyStyle(2);
        EqualizerDataHelper.getInstance().updateNotification();
        runStartedServices();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_notify_style).performClick();
        ActivityController<ActivityNotificationStyle> screen =
                Robolectric.buildActivity(ActivityNotificationStyle.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        runStartedServices();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, check(list, 2));
        assertEquals(View.GONE, check(list, 0));

        list.getChildAt(0).performClick();
        runStartedServices();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(R.layout.notify_layout_v18_effect_samll_light, shadowOf(notifications).getNotification(30000).contentView.getLayoutId());

        shadowOf(notifications).setNotificationsEnabled(false);
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        BottomDialog dialog = (BottomDialog) screen.get().getSupportFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.dialogPositive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen.get()).getNextStartedActivityForResult().intent.getAction());
        shadowOf(notifications).setNotificationsEnabled(true);
        screen.pause().resume();
        runStartedServices();
        assertEquals(1, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(R.layout.notify_layout_v18_volume_samll_light, shadowOf(notifications).getNotification(30000).contentView.getLayoutId());
    }

    private static int check(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.styleCheck).getVisibility();
    }

    /**
     * Plays the system's part: service starts the app asked for go to EqualizerService, then the
     * queued work (main looper, worker threads) runs.
     */
    private void runStartedServices() throws Exception {
        boolean started = true;
        while (started) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            drain();
            started = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(EqualizerService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
                started = true;
            }
        }
    }

    private static void drain() throws Exception {
        CountDownLatch latch = new CountDownLatch(2);
        AppStateChecker.getExecutor().execute(latch::countDown);
        executor.BackgroundExecutor.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }
}
