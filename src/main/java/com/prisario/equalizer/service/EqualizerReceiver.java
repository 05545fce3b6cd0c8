package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.equalizer2.EqualizerDataHelper;
import common.App;
import util.RtlUtils;

/**
 * Turns this app's effects off when another equalizer or a music player asks equalizers to stop.
 * Registered once per process by init(); the app's own stop request is ignored through notifyStop.
 */
public class EqualizerReceiver extends BroadcastReceiver {
    private static EqualizerReceiver receiver;
    private static long lastStopTime;

    public static void init() {
        if (receiver != null) {
            return;
        }
        receiver = new EqualizerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
        filter.addAction("com.kuxun.equalizer.or.musicplayer.close.eq.service");
        Context context = App.getInstance().getContext();
        // The requests come from other apps, so the receiver must be exported.
        RtlUtils.registerReceiver(context, receiver, filter, true);
    }

    /**
     * Called just before this app broadcasts its own stop request, which also reaches this
     * receiver.
     */
    public static void notifyStop() {
        lastStopTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getPackageName().equals(intent.getStringExtra("key_package_name"))
                || SystemClock.elapsedRealtime() - lastStopTime < 1000L) {
            return;
        }
        EqualizerDataHelper.getInstance().setAudioEffectEnabled(false, true);
    }
}
