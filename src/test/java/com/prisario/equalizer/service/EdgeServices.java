package com.prisario.equalizer.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/**
 * Test support that plays the system's part for EqualizerEdgeService: the intents sent to it are
 * handed to it, creating it for the first one and again after it stopped, and the lighting it
 * draws over the screen can be found.
 */
public final class EdgeServices {
    private ServiceController<EqualizerEdgeService> service;

    public void run() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null || !EqualizerEdgeService.isRunning()) {
                service = Robolectric.buildService(EqualizerEdgeService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    public EqualizerEdgeService get() {
        return service.get();
    }

    public void destroy() {
        service.destroy();
    }

    /**
     * The lighting shown over other apps, or null.
     */
    public static EdgeLightingView overlay() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof EdgeLightingView) {
                return (EdgeLightingView) view;
            }
        }
        return null;
    }
}
