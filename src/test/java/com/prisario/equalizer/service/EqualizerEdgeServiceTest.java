package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.AppProcess;
import app.equalizer.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EqualizerEdgeServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<EqualizerEdgeService> service;

    @Test
    public void theNotificationTurnsTheLightingOffAndOnAndItsStopActionEndsIt() throws Exception {
        AppProcess.restart();
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        EqualizerEdgeService.startAction(context, "action_edge_update_notification", null);
        deliverStartedIntents();
        assertNotNull(overlay());

        assertEquals("Off", tapAction(0));
        assertNull(overlay());
        assertFalse(AppPreferences.getInstance().isLightingEnabled());
        assertEquals("Off", notification().extras.getString(Notification.EXTRA_TEXT));

        assertEquals("On", tapAction(0));
        assertNotNull(overlay());
        assertTrue(AppPreferences.getInstance().isLightingEnabled());

        tapAction(1);
        assertFalse(AppPreferences.getInstance().isLightingEnabled());
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(overlay());
    }

    /**
     * Taps the notification's action at index and returns its title.
     */
    private String tapAction(int index) throws Exception {
        Notification.Action action = notification().actions[index];
        action.actionIntent.send();
        deliverStartedIntents();
        return action.title.toString();
    }

    private Notification notification() {
        return Shadows.shadowOf(service.get()).getLastForegroundNotification();
    }

    private void deliverStartedIntents() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(EqualizerEdgeService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private EdgeLightingView overlay() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof EdgeLightingView) {
                return (EdgeLightingView) view;
            }
        }
        return null;
    }
}
