/*
 * Keeps one configuration receiver and one volume receiver, each registered on the Application at
 * most once and cleared on unregister so it can be registered again. Configuration changes redraw
 * widgets and notifications. System volume broadcasts update BandMath and notify listeners.
 */
package app.equalizer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import common.App;
import app.util.BackgroundExecutor;
import util.RtlUtils;
import common.DebugConfig;

import app.audio.BandMath;

public class ReceiverManager {

    private ConfigReceiver configReceiver;
    private VolumeReceiver volumeReceiver;

    private static ReceiverManager instance;

    public static ReceiverManager getInstance() {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) instance = new ReceiverManager();
            }
        }
        return instance;
    }

    public void registerConfigReceiver() {
        if (configReceiver == null) {
            configReceiver = new ConfigReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
            RtlUtils.registerReceiver(App.getInstance().getApplication(), configReceiver, intentFilter, true);
        }
    }

    public void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            RtlUtils.registerReceiver(App.getInstance().getApplication(), volumeReceiver, intentFilter, true);
            // Each new registration of the volume receiver also resets BandMath.
            BandMath.reset();
        }
    }

    public void unregisterConfigReceiver() {
        if (configReceiver != null) {
            // Set to null afterwards, so a second unregister call does nothing.
            App.getInstance().getApplication().unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

    public void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            App.getInstance().getApplication().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private static class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new language, say: the widget and the notification are drawn again.
            EqualizerDataHelper.getInstance().notifyLanguageChanged(false);
        }
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts within 1000 ms of the app's own volume change. For example, a
            // broadcast 400 ms after setAudioVolumeProgress is dropped, while one 1500 ms after it
            // is handled.
            long changeTime = SystemClock.elapsedRealtime() - BandMath.lastVolumeChangeTime;
            if (changeTime > 1000L) {
                BandMath.handleIntent(intent);
                DebugConfig.debug("dev", "VolumeReceiver => Service change volume !");
                // After 100 ms the handled flag is cleared and listeners and widgets are told,
                // with source 0.
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BandMath.volumeHandled = false;
                        EqualizerDataHelper.getInstance().notifyVolumeChanged(0);
                        EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
                    }
                }, 100L);
            }
        }
    }
}
