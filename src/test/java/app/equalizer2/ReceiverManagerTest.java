/*
 * Checks that system events reach both the volume page and the notification. After the main
 * activity is built, the system music volume is set to 60% of its max and a VOLUME_CHANGED_ACTION
 * is broadcast; the volume bar and the notification's volume text must both follow. The
 * notification style is then changed and a configuration change is broadcast, which must rebuild
 * the notification with the new layout. services.run is called after each step that can start a
 * service, and the @After method destroys the services.
 */
package app.equalizer2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.AppProcess;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.StartedServices;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;

import app.equalizer.AppPreferences;
import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void systemVolumeAndConfigurationChangesReachTheVolumePageAndNotification() throws Exception {
        // Style 1 gives a notification whose big view carries the volume text read below.
        AppPreferences.getInstance().setNotifyStyle(1);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        services.run();
        EqualizerDataHelper.getInstance().setAudioVolumeProgress(1f, 4);
        // Two seconds of looper time let delayed work from the volume call finish before the
        // system volume changes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Integer arithmetic: for a max of 15 this sets the stream to 9.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6 / 10, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        services.run();
        HorizontalSeekBar3 seekBar = activity.findViewById(R.id.volume_bar);
        // The bar must stand at the same fraction of its own max; for a max of 100 that is 60.
        assertEquals(seekBar.getMax() * 6 / 10, seekBar.getProgress());
        assertEquals("60%", volumeText(notification()));

        // A setting the notification has not shown yet shows once the configuration changes.
        AppPreferences.getInstance().setNotifyStyle(0);
        // The new style is not shown until this broadcast arrives; the notification is then
        // rebuilt with the light small effect layout.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        services.run();
        assertEquals(R.layout.notify_layout_v18_effect_samll_light, notification().contentView.getLayoutId());
    }

    private Notification notification() {
        // The notification is looked up by its id, 30000.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30000);
    }

    private String volumeText(Notification notification) {
        // The big content view is inflated into a throwaway FrameLayout only to read its volume
        // text.
        return ((TextView) notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_volume)).getText().toString();
    }
}
