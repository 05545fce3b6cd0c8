/*
 * Drives EqualizerEdgeService through its foreground notification. The service is started with the
 * notification-update action. Each action of the last foreground notification is then sent as a
 * PendingIntent, and EdgeServices.run() hands the resulting start to the service. Overlay
 * permission and active music are set first so that the lighting can show.
 */
package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prisario.equalizer.service.EdgeServices.overlay;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import app.AppProcess;
import app.equalizer.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EqualizerEdgeServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EdgeServices services = new EdgeServices();

    @Test
    public void theNotificationTurnsTheLightingOffAndOnAndItsStopActionEndsIt() throws Exception {
        AppProcess.restart();
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        EqualizerEdgeService.startAction(context, "action_edge_update_notification", null);
        services.run();
        assertNotNull(overlay());

        // Action 0 toggles the lighting, and its title reads Off while the lighting is on. The tap
        // removes the window, clears the preference and changes the notification text to Off.
        assertEquals("Off", tapAction(0));
        assertNull(overlay());
        assertFalse(AppPreferences.getInstance().isLightingEnabled());
        assertEquals("Off", notification().extras.getString(Notification.EXTRA_TEXT));

        assertEquals("On", tapAction(0));
        assertNotNull(overlay());
        assertTrue(AppPreferences.getInstance().isLightingEnabled());

        // Action 1 ends the lighting: the preference is cleared and the service stops itself, and
        // the window goes once the service is destroyed.
        tapAction(1);
        assertFalse(AppPreferences.getInstance().isLightingEnabled());
        assertTrue(Shadows.shadowOf(services.get()).isStoppedBySelf());
        services.destroy();
        assertNull(overlay());
    }

    /**
     * Taps the notification's action at index and returns its title.
     */
    private String tapAction(int index) throws Exception {
        // The action is taken before it is sent, so the returned title is the one tapped, not the
        // title of the updated notification.
        Notification.Action action = notification().actions[index];
        action.actionIntent.send();
        services.run();
        return action.title.toString();
    }

    private Notification notification() {
        return Shadows.shadowOf(services.get()).getLastForegroundNotification();
    }
}
