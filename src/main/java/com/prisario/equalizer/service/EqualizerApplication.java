package com.prisario.equalizer.service;

import app.equalizer2.EqualizerDataHelper;
import effect.EffectManager;

/**
 * Static hooks the equalizer service calls as it starts and stops. The floating booster window
 * lives with the service: it comes up when the service starts (also when the system restarts the
 * service with no screen open) and goes when it stops. Other equalizers are asked to stop when the
 * app comes to the foreground (StateChangeListener, with App's state listeners), not here.
 */
public class EqualizerApplication {

    public static void onServiceStart() {
        EffectManager.getInstance().refresh();
    }

    public static void onServiceStop() {
        EffectManager.getInstance().reset();
    }

    /**
     * Releases every audio effect, so nothing keeps changing the sound once the service is gone.
     */
    public static void clearEffects() {
        EqualizerDataHelper.getInstance().releaseAll();
    }
}
