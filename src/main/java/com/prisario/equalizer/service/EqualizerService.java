/*
 * Runs the app's long-lived foreground service that keeps the equalizer alive and turns command
 * intents into equalizer changes. Other components start it through startService or fire
 * PendingIntents from createPendingIntent, and onStartCommand dispatches on each intent's action
 * to toggle the equalizer, change the effect, step bass or virtualizer strength, apply a volume
 * preset or shut down. The ongoing notification comes from a provider loaded by class name through
 * reflection. A float window controller is loaded the same way and is fed play state and
 * orientation. onCreate sets up the managers, event bus and receivers, and onDestroy tears most of
 * them down and clears the static running flag.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.ActivityStack;
import com.lb.library.ForegroundState;
import com.lb.library.LogUtil;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.lb.library.service.LifecycleService;

import lib.audio.bus.EventBusManager;
import lib.audio.equalizer.StringIds;
import lib.audio.equalizer.event.PlayStateEvent;
import lib.audio.equalizer.manager.PremiumManager;
import lib.audio.equalizer.manager.PendingIntentUtils;
import lib.audio.equalizer.manager.PlaybackManager;
import lib.audio.equalizer.manager.EqualizerManager;
import lib.audio.equalizer.manager.TipsHelper;
import lib.audio.equalizer.manager.VolumePreset;
import lib.audio.equalizer.manager.ThemeManager;
import lib.event.bus.Subscribe;

public class EqualizerService extends LifecycleService {
    /**
     * Fully qualified class names read through reflection; being public and mutable, they can be
     * changed before the service loads them: the float window one in onCreate, the notification
     * one on the first notification.
     */
    public static String notificationProviderClassName = "com.zenlelor.library.model.notification.NotificationHelper";
    public static String floatWindowControllerClassName = "com.zenlelor.library.model.notification.FloatWindowHelper";
    /**
     * Static so isRunning can answer without a service instance; true from onCreate until
     * onDestroy.
     */
    private static boolean running = false;
    private NotificationProvider notificationProvider;
    private FloatWindowController floatWindowController;
    private TrackInfoReceiver trackInfoReceiver;
    /**
     * elapsedRealtime of the last startForeground call, used by onStartCommand to skip
     * notification rebuilds that come within one second of it.
     */
    private long lastNotificationTime;

    /**
     * Instantiates the named class through its no-argument constructor; any failure (class absent,
     * wrong type, constructor error) is logged and yields null, so every caller checks for null.
     */
    private FloatWindowController createFloatWindowController() {
        try {
            return (FloatWindowController) Class.forName(floatWindowControllerClassName).newInstance();
        } catch (Exception e) {
            LogUtil.error("EqualizerService", e);
            return null;
        }
    }

    /**
     * Loads the provider once per service instance and caches it; if reflection fails the built-in
     * DefaultNotificationProvider is used instead, so this does not return null.
     */
    private NotificationProvider getNotificationProvider() {
        if (notificationProvider == null) {
            try {
                notificationProvider = (NotificationProvider) Class.forName(notificationProviderClassName).newInstance();
            } catch (Exception e) {
                LogUtil.error("EqualizerService", e);
            }
            if (notificationProvider == null) {
                notificationProvider = new DefaultNotificationProvider();
            }
        }
        return notificationProvider;
    }

    /**
     * Builds a PendingIntent that starts this service with the given action and extras, either of
     * which may be null. On API 26+ it targets a foreground-service start, matching startService
     * below; older versions use a plain service start.
     */
    public static PendingIntent createPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        // The system tells PendingIntents that differ only in extras apart by request code; with
        // FLAG_UPDATE_CURRENT a matching one would get its extras replaced.
        int requestCode = PendingIntentUtils.nextRequestCode();

        PendingIntent result;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 31+ an already existing PendingIntent is reused when there is one
            if (Build.VERSION.SDK_INT >= 31) {
                result = PendingIntent.getForegroundService(context, requestCode, intent,
                        PendingIntentUtils.compatFlags(PendingIntent.FLAG_NO_CREATE));
            } else {
                result = null;
            }
            // Reached on every call on API 26–30, and on 31+ when no matching PendingIntent
            // existed yet.
            if (result == null) {
                result = PendingIntent.getForegroundService(context, requestCode, intent,
                        PendingIntentUtils.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } else {
            result = PendingIntent.getService(context, requestCode, intent,
                    PendingIntentUtils.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return result;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Runs the action when PremiumManager reports unlocked or the equalizer is on; otherwise shows
     * the closed-equalizer tip and a toast instead. Gates the bass and virtualizer steps.
     */
    private void runIfEqualizerEnabled(Runnable runnable) {
        if (PremiumManager.isUnlocked() || EqualizerManager.getInstance().isEnabled()) {
            runnable.run();
        } else {
            TipsHelper.notifyEqualizerClosed(getApplicationContext());
            ToastUtil.show(getApplicationContext(), StringIds.equalizer_open_tips, 0);
        }
    }

    /**
     * Stricter gate used for effect changes: only the equalizer's enabled state counts, so being
     * unlocked does not get past it.
     */
    private void runIfEnabled(Runnable runnable) {
        if (EqualizerManager.getInstance().isEnabled()) {
            runnable.run();
        } else {
            TipsHelper.notifyEqualizerClosed(getApplicationContext());
            ToastUtil.show(getApplicationContext(), StringIds.equalizer_open_tips, 0);
        }
    }

    private void applyVolumePreset(int use, int[][] set) {
        // Looks up row use of the given table; index 0 of the result goes to setVolumeLevel and
        // index 1 to setLoudnessGain.
        float[] volume = VolumePreset.getLevel(use, set);
        EqualizerManager.getInstance().setLoudnessGain(volume[1], true, false, 9);
        EqualizerManager.getInstance().setVolumeLevel(volume[0], 9);
        // A volume refresh is posted 100 ms later on the main handler, after both setters have
        // run.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EqualizerManager.getInstance().refreshVolume(false, false, false);
            }
        }, 100);
    }

    public static void startService(Context context, String action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // On API 26+ startForegroundService obliges the service to call startForeground soon
            // after starting; exceptions from the start, such as a refused background start, are
            // logged and swallowed, so callers get no failure signal.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.error("EqualizerService", e);
        }
    }

    protected void stopForegroundService() {
        // true removes the notification together with the foreground state before the service
        // stops itself.
        stopForeground(true);
        stopSelf();
    }

    public void sendNotification() {
        if (LogUtil.DEBUG) {
            Log.e("EqualizerService", "sendNotification");
        }
        // A fixed id makes each call replace the same notification instead of adding another, and
        // promotes the service to foreground if it is not already.
        startForeground(25326, getNotificationProvider().getNotification(getApplicationContext()));
        lastNotificationTime = SystemClock.elapsedRealtime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service is only started, never bound.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatWindowController != null) {
            // Passes true only for landscape; every other orientation counts as false.
            floatWindowController.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        // Rebuilds the notification only when the theme manager reports a changed UI mode, so it
        // is redrawn for the new mode.
        if (ThemeManager.getInstance().updateUiMode(newConfig.uiMode)) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogUtil.DEBUG) {
            Log.e("EqualizerService", "onCreate");
        }
        // Set first so isRunning is already true while the rest of setup runs.
        running = true;
        floatWindowController = createFloatWindowController();
        if (floatWindowController != null) {
            floatWindowController.resetApplicationIfLanguageChanged(getApplication());
        }
        // The notification goes out before the managers are set up; with ForegroundState disabled
        // the service does not call startForeground here.
        if (ForegroundState.isEnabled()) {
            sendNotification();
        }

        EqualizerManager.getInstance().init();
        // This registration is what delivers PlayStateEvent posts to onPlayStateChanged; onDestroy
        // unregisters it.
        EventBusManager.getInstance().register(this);
        EqualizerApplication.onServiceCreated();
        PlaybackManager.getInstance().start();
        EqualizerReceiver.register();
        ThemeManager.getInstance().init(this);
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        if (LogUtil.DEBUG) {
            Log.e("EqualizerService", "onDestroy");
        }
        running = false;
        // Relies on onCreate having created trackInfoReceiver.
        trackInfoReceiver.unregister(this);
        EventBusManager.getInstance().unregister(this);
        EqualizerApplication.onServiceDestroyed();
        PlaybackManager.getInstance().stop();

        super.onDestroy();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        if (floatWindowController != null) {
            floatWindowController.playing(event.isPlaying());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; that case skips
        // the dispatch and only reaches the throttled notification refresh.
        String action = intent != null ? intent.getAction() : null;
        if (LogUtil.DEBUG) {
            LogUtil.debug("EqualizerService", "onStartCommand ：action：" + action);
        }
        // Volume presets and the stop actions clear this; every other action, unknown actions and
        // a null intent leave it set.
        boolean updateNotification = true;
        if (intent != null && intent.getAction() != null) {
            if ("action_update_notification".equals(action)) {
                // Also stamps lastNotificationTime, so the throttled refresh at the end sees a gap
                // near zero and does not send a second notification.
                sendNotification();
            } else if ("action_equalizer_enable".equals(action)) {
                // Flips the current state: enabled becomes disabled and disabled becomes enabled.
                boolean isOpen = !EqualizerManager.getInstance().isEnabled();
                EqualizerManager.getInstance().setEnabled(isOpen, true);
            } else if ("action_change_effect".equals(action)) {
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the runnable, so the extra is only parsed when the gate
                        // passes; a missing extra changes nothing.
                        Effect effect = intent.getParcelableExtra("extra_data");
                        if (effect != null) {
                            EqualizerManager.getInstance().setEffect(effect);
                        }
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_PREVIOUS".equals(action)) {
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Passes true for the previous-effect action and false for the next-effect
                        // one below.
                        EqualizerManager.getInstance().switchEffect(true);
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_NEXT".equals(action)) {
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        EqualizerManager.getInstance().switchEffect(false);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_ADDITION".equals(action)) {
                runIfEqualizerEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Steps by 0.01 and clamps at 1: a strength of 0.995 gives 1.005, stored
                        // as 1.
                        float bass = Math.min(1f, EqualizerManager.getInstance().getBassStrength() + 0.01f);
                        EqualizerManager.getInstance().setBassStrength(bass, true);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_SUBTRACTION".equals(action)) {
                runIfEqualizerEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Clamps at 0: a strength of 0.004 gives -0.006, stored as 0.
                        float bass = Math.max(0f, EqualizerManager.getInstance().getBassStrength() - 0.01f);
                        EqualizerManager.getInstance().setBassStrength(bass, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_ADDITION".equals(action)) {
                runIfEqualizerEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Same 0.01 step and upper clamp of 1 as the bass step.
                        float localization = Math.min(1f, EqualizerManager.getInstance().getVirtualizerStrength() + 0.01f);
                        EqualizerManager.getInstance().setVirtualizerStrength(localization, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_SUBTRACTION".equals(action)) {
                runIfEqualizerEnabled(new Runnable() {
                    @Override
                    public void run() {
                        float localization = Math.max(0f, EqualizerManager.getInstance().getVirtualizerStrength() - 0.01f);
                        EqualizerManager.getInstance().setVirtualizerStrength(localization, true);
                    }
                });
            } else if ("ACTION_CHANGE_VOLUME_MUTE".equals(action)) {
                // Each volume preset clears updateNotification, so no rebuild happens at the end
                // of this call.
                applyVolumePreset(0, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_30".equals(action)) {
                applyVolumePreset(1, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_60".equals(action)) {
                applyVolumePreset(2, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_100".equals(action)) {
                applyVolumePreset(3, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_125".equals(action)) {
                applyVolumePreset(4, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_150".equals(action)) {
                applyVolumePreset(5, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_160".equals(action)) {
                // Unlike the other presets, this one reads row 4 of BOOST_LEVELS rather than
                // LEVELS.
                applyVolumePreset(4, VolumePreset.BOOST_LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_175".equals(action)) {
                applyVolumePreset(6, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("ACTION_CHANGE_VOLUME_MAX".equals(action)) {
                applyVolumePreset(7, VolumePreset.LEVELS);
                updateNotification = false;
            } else if ("action_stop_service".equals(action) || "action_exit".equals(action)) {
                // Releases the equalizer and closes every activity before leaving the foreground
                // and stopping.
                EqualizerManager.getInstance().release();
                ActivityStack.getInstance().finishAll();
                stopForegroundService();
                updateNotification = false;
            } else if ("action_finish_service_only".equals(action)) {
                // Stops only the service; equalizer state and open activities are left alone.
                stopForegroundService();
                updateNotification = false;
            }
        }
        if (updateNotification && ForegroundState.isEnabled()) {
            long current = SystemClock.elapsedRealtime();
            // Throttle: with the last send at 5000 ms, a command at 5800 ms (gap 800) sends
            // nothing, while one at 6200 ms (gap 1200) rebuilds.
            if (current - lastNotificationTime > 1000) {
                sendNotification();
            }
        }
        // Asks the system to recreate the service after it is killed, without redelivering the
        // intent.
        return START_STICKY;
    }
}
