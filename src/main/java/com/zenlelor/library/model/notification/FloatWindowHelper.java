/*
 * Adapts FloatWindowCallback to the FloatWindowManager singleton, forwarding orientation and
 * play-state changes from EqualizerService. The language-reset hook does nothing here.
 */
package com.zenlelor.library.model.notification;

import android.app.Application;

import androidx.annotation.Keep;

import app.floatview.FloatWindowManager;
import app.floatwindow.FloatWindowCallback;

@Keep
public class FloatWindowHelper extends FloatWindowCallback {
    @Override
    public void onConfigurationChanged(boolean landscape) {
        FloatWindowManager.getInstance().onConfigurationChanged(landscape);
    }

    @Override
    public void playing(boolean isPlaying) {
        // EqualizerService.onPlayStateChanged reaches this only while EqualizerEdgeService is not
        // running.
        FloatWindowManager.getInstance().setPlaying(isPlaying);
    }

    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
    }
}
