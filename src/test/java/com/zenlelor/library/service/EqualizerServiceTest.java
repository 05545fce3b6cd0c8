/*
 * Drives EqualizerService as the system would, through StartedServices. Checks the foreground
 * notification the service posts and what each of its buttons does. Tests change the
 * EqualizerDataHelper and AppPreferences singletons, then call services.run() so every queued
 * start reaches the one service. They read the notification posted under id 30000 from the shadow
 * NotificationManager. Buttons are pressed by inflating the RemoteViews and clicking, which sends
 * their PendingIntents; click then runs the service again. The service is destroyed after each
 * test.
 */
package com.zenlelor.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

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
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;

import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EqualizerDataHelper data;
    private final StartedServices services = new StartedServices();

    @Before
    public void newProcess() {
        AppProcess.restart();
        data = EqualizerDataHelper.getInstance();
    }

    @After
    public void stopService() {
        services.destroy();
    }

    @Test
    public void turningTheEffectsOnStartsTheServiceAndItsNotification() throws Exception {
        AppPreferences.getInstance().setNotifyStyle(0);
        // Turning the effects on is what starts the service here; the test never starts it
        // directly.
        data.setAudioEffectEnabled(true, true);
        services.run();

        assertTrue(EqualizerService.isRunning());
        // The same id 30000 is used by notification() to look up what was posted.
        assertEquals(30000, shadowOf(services.get()).getLastForegroundNotificationId());
        Notification notification = notification();
        assertEquals(R.layout.notify_layout_v18_effect_samll_light, notification.contentView.getLayoutId());
        View big = apply(notification.bigContentView);
        assertEquals(data.getCurrentEffect().getName(), text(big, R.id.notify_effect_name));
        // Bass and virtualizer are fractions shown as truncated percentages. For example, 0.5
        // shows "50%", and 0.019 shows "1%" because the int cast drops the rest.
        assertEquals((int) (data.getBassBoostValue() * 100) + "%", text(big, R.id.notify_bass_name));
        assertEquals((int) (data.getVirtualizerLevel() * 100) + "%", text(big, R.id.notify_virtual_name));
    }

    @Test
    public void everyNotificationButtonActsThroughTheService() throws Exception {
        AppPreferences.getInstance().setNotifyStyle(0);
        AppPreferences.getInstance().setFirstClickMaxVolume(true);
        data.setAudioEffectEnabled(true, true);
        services.run();

        // Two added presets give next and previous something to move between. Running again lets
        // the service redraw with them.
        data.addEqualizer(new Effect(0, "First", 0, new int[0]));
        data.addEqualizer(new Effect(0, "Second", 0, new int[0]));
        services.run();
        String first = data.getCurrentEffect().getName();
        click(notification().bigContentView, R.id.notify_effect_next);
        // Only a change is checked here, since which preset comes next is not fixed by the test.
        // Previous must then return to the first one.
        assertNotEquals(first, data.getCurrentEffect().getName());
        click(notification().bigContentView, R.id.notify_effect_previous);
        assertEquals(first, data.getCurrentEffect().getName());

        float bass = data.getBassBoostValue();
        click(notification().bigContentView, R.id.notify_bass_added);
        // Each plus or minus tap moves the value by 0.01; the delta absorbs float rounding.
        assertEquals(bass + 0.01f, data.getBassBoostValue(), 0.0001f);
        click(notification().bigContentView, R.id.notify_bass_deduct);
        assertEquals(bass, data.getBassBoostValue(), 0.0001f);
        float virtual = data.getVirtualizerLevel();
        click(notification().bigContentView, R.id.notify_virtual_added);
        assertEquals(virtual + 0.01f, data.getVirtualizerLevel(), 0.0001f);
        click(notification().bigContentView, R.id.notify_virtual_deduct);
        assertEquals(virtual, data.getVirtualizerLevel(), 0.0001f);
        // The on/off toggle is taken from the small view, unlike the other buttons.
        click(notification().contentView, R.id.notify_toggle);
        assertFalse(data.isAudioEffectOn());

        // The style is read when the notification is rebuilt. updateNotification and a run are
        // needed before notification() returns the volume layout.
        AppPreferences.getInstance().setNotifyStyle(1);
        data.updateNotification();
        services.run();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        click(notification().bigContentView, R.id.notify_volume_60);
        // The 60 button sets the stream to the rounded share of its maximum. For example, a
        // maximum of 15 gives round(9.0) = 9.
        assertEquals(Math.round(0.6f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(notification().bigContentView, R.id.notify_volume_100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(apply(notification().bigContentView), R.id.notify_volume));
        // The 160 button sets loudness to 0.41, the same value NotificationHelperTest labels
        // "160%".
        click(notification().bigContentView, R.id.notify_volume_160);
        assertEquals(0.41f, data.getLoudnessValue(), 0.001f);

        // While the first-click flag is set, max does not boost. Instead it starts
        // EqualizerActivity with a warning extra, and that intent, given to onNewIntent, shows the
        // DialogMaxVolume fragment.
        click(notification().bigContentView, R.id.notify_volume_max);
        Intent warning = shadowOf(app).getNextStartedActivity();
        assertTrue(warning.getBooleanExtra("KEY_INTENT_TO_MAX_VOLUME_BOOSTER", false));
        ActivityController<EqualizerActivity> main = Robolectric.buildActivity(EqualizerActivity.class).setup();
        main.newIntent(warning);
        // Idling the main looper lets the fragment transaction commit before the lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("DialogMaxVolume") != null);
        AppPreferences.getInstance().setFirstClickMaxVolume(false);
        data.updateNotification();
        services.run();
        click(notification().bigContentView, R.id.notify_volume_max);
        // With the flag cleared and the notification redrawn, max sets loudness to 1.
        assertEquals(1f, data.getLoudnessValue(), 0.001f);

        click(notification().bigContentView, R.id.notify_exit);
        // Exit stops the service from within, drops the data helper and finishes the main screen
        // opened above.
        assertFalse(EqualizerService.isRunning());
        assertTrue(shadowOf(services.get()).isStoppedBySelf());
        assertFalse(EqualizerDataHelper.isInitialized());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void bassAndVirtualizerStepsStayWithinZeroToOneAndTurnTheEffectsOnFirst() throws Exception {
        // The effects start off so the test can see that a step turns them on.
        data.setAudioEffectEnabled(false, true);
        services.run();
        // Bass sits at its top and the virtualizer at its floor, so the addition and subtraction
        // must clamp.
        data.setBassBoost(1f, true);
        data.setVirtualizerValue(0f, true);
        // Both starts are queued before a single run, and StartedServices hands them over in
        // order.
        app.startService(new Intent(app, EqualizerService.class).setAction("ACTION_CHANGE_BASS_ADDITION"));
        app.startService(new Intent(app, EqualizerService.class).setAction("ACTION_CHANGE_VIRTUAL_SUBTRACTION"));
        services.run();
        assertEquals(1f, data.getBassBoostValue(), 0f);
        assertEquals(0f, data.getVirtualizerLevel(), 0f);
        assertTrue(data.isAudioEffectOn());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30000);
    }

    private View apply(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a notification button, which sends its PendingIntent, and lets the service act on it.
     */
    private void click(RemoteViews views, int id) throws Exception {
        // The click sends the PendingIntent that the RemoteViews attached to the view. The service
        // start it causes waits until services.run().
        apply(views).findViewById(id).performClick();
        services.run();
    }
}
