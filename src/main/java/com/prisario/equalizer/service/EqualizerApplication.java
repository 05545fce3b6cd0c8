package com.prisario.equalizer.service;

import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.StateChangeListener;

/**
 * Static hooks the equalizer service calls as it starts and stops. The service state is handed to
 * a StateChangeListener, so other equalizers are asked to stop when the service comes up.
 */
public class EqualizerApplication {
    private static final StateChangeListener stateListener = new StateChangeListener();

    public static void onServiceStart() {
        stateListener.onStateChange(1);
    }

    public static void onServiceStop() {
        stateListener.onStateChange(0);
    }

    /**
     * Releases every audio effect, so nothing keeps changing the sound once the service is gone.
     */
    public static void clearEffects() {
        EqualizerDataHelper.getInstance().releaseAll();
    }
}
