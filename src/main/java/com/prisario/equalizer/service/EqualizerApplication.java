package com.prisario.equalizer.service;

import app.equalizer2.EqualizerDataHelper;

/**
 * Static hooks the equalizer service calls as it starts and stops. Other equalizers are asked to
 * stop when the app comes to the foreground (StateChangeListener, with App's state listeners),
 * not here.
 */
public class EqualizerApplication {

    public static void onServiceStart() {
    }

    public static void onServiceStop() {
    }

    /**
     * Releases every audio effect, so nothing keeps changing the sound once the service is gone.
     */
    public static void clearEffects() {
        EqualizerDataHelper.getInstance().releaseAll();
    }
}
