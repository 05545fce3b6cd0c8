/*
 * Runs as a foreground media-playback service that receives action intents and applies them to the
 * equalizer state held by EqualizerDataHelper, AppPreferences and PlaybackState. The intents come
 * from notification PendingIntents built by createPendingIntent and from the start helpers.
 * onCreate sets the static running flag, optionally posts the minimal notification at once,
 * initializes data and registers receivers and EventBus. onDestroy clears the flag and undoes most
 * of those registrations. onStartCommand dispatches on the action string. Most actions fall
 * through to a rate-limited notification rebuild, which runs on an executor and rechecks running
 * before each startForeground.
 */
package com.zenlelor.library.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import common.App;
import app.util.BackgroundExecutor;
import common.DebugConfig;
import app.common.ForegroundPolicy;
import app.common.PendingIntentFlags;
import util.RtlUtils;

import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.model.notification.FloatWindowHelper;
import com.zenlelor.library.model.notification.NotificationHelper;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;
import com.prisario.equalizer.service.TrackInfoReceiver;
import androidx.lifecycle.LifecycleService;

import app.equalizer.AppPreferences;

import concurrent.AppStateChecker;

import event.PlayStateEvent;

import app.equalizer2.PlaybackState;
import app.equalizer2.ReceiverManager;
import app.equalizer2.EqualizerDataHelper;
import app.equalizer2.StatusHelper;
import app.equalizer2.RequestCodes;
import app.equalizer2.UiModeMonitor;

import app.floatwindow.FloatWindowCallback;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.audio.BandMath;

public class EqualizerService extends LifecycleService {
    /**
     * Set in onCreate and cleared in onDestroy or stopForegroundAndSelf. It is volatile because
     * isRunning is read both from the executor thread in updateNotification and from outside the
     * service.
     */
    private static volatile boolean running;
    /**
     * Elapsed-realtime milliseconds of the last startForeground call. onStartCommand uses it to
     * skip a rebuild within 1000 ms of the previous one.
     */
    private long lastNotificationTime;

    /**
     * Every call uses a request code from RequestCodes.next() and
     * PendingIntentFlags.defaultFlags(). Extras are applied before the action, and a null action
     * or null extras are simply left off the intent.
     */
    public static PendingIntent createPendingIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int reqCode = RequestCodes.next();
        // From API 26, a foreground-service PendingIntent is used, so the platform lets the
        // service start while the app is in the background. The service must then call
        // startForeground promptly, which onCreate handles through startMinimalForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, reqCode, intent, PendingIntentFlags.defaultFlags());
        }
        return PendingIntent.getService(context, reqCode, intent, PendingIntentFlags.defaultFlags());
    }

    /**
     * Same intent as createPendingIntent, but the caller's PendingIntent flags replace the default
     * flags.
     */
    public static PendingIntent createPendingIntentWithFlags(Context context, String action, Bundle extras, int flags) {
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int reqCode = RequestCodes.next();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, reqCode, intent, flags);
        }
        return PendingIntent.getService(context, reqCode, intent, flags);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * If not restricted and isAudioEffectOn() is false, this turns effects on and records that
     * before running the task. The task runs on the calling thread.
     */
    private void runWithEffectsOnUnlessLocked(Runnable runnable) {
        // Example: if isAlwaysEnabled() is true and effects are off, the task still runs, but
        // effects stay off and the saved preference is unchanged.
        if (!StatusHelper.isAlwaysEnabled() && !EqualizerDataHelper.getInstance().isAudioEffectOn()) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
            AppPreferences.getInstance().setLastAudioEffectEnabled(true);
        }
        runnable.run();
    }

    /**
     * Any exception from starting the service, such as the platform refusing a start from the
     * background, is logged and swallowed, so callers get no failure signal.
     */
    public static void startWithBundle(Context context, String action, Bundle extras) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) intent.setAction(action);
            if (extras != null) intent.putExtras(extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            DebugConfig.logError("EqualizerService", e);
        }
    }

    /**
     * The notification is built and posted off the calling thread through AppStateChecker's
     * executor. The outer isRunning check avoids queuing work for a stopped service.
     */
    private void updateNotification() {
        if (isRunning()) {
            AppStateChecker.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The service may have stopped between queuing and running, because
                    // stopForegroundAndSelf and onDestroy clear running first. Without this
                    // recheck, a late task could call startForeground on a service that is
                    // shutting down.
                    if (!EqualizerService.isRunning()) return;
                    try {
                        Notification notification = EqualizerService.this.getNotificationHelper().getNotification(EqualizerService.this.getApplicationContext());
                        // Passes the same 30000 and service type as startMinimalForeground, then
                        // records the time so onStartCommand can throttle further rebuilds.
                        RtlUtils.startForeground(EqualizerService.this, 30000, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                        EqualizerService.this.lastNotificationTime = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        DebugConfig.logError("EqualizerService", e);
                    }
                }
            });
        }
    }

    /**
     * BandMath.getPresetValues gives index 1 to the loudness enhancer and index 0 to the volume
     * progress.
     */
    private void applyVolumePreset(int level, int[][] presets) {
        // Example: ACTION_CHANGE_VOLUME_30 calls this with level 1 and BandMath.PRESETS. values[1]
        // becomes the loudness-enhancer value and values[0] the volume progress.
        float[] values = BandMath.getPresetValues(level, presets);
        // The current volume is stored as the saved volume before either value is overwritten, so
        // the earlier level stays recorded.
        EqualizerDataHelper.getInstance().setSavedVolume(EqualizerDataHelper.getInstance().getAudioVolume());
        EqualizerDataHelper.getInstance().setLoudnessEnhancerValue(values[1], true, false, 9);
        EqualizerDataHelper.getInstance().setAudioVolumeProgress(values[0], 9);
        // The widget refresh is posted 100 ms later on BackgroundExecutor rather than run inline
        // right after the two setters.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EqualizerDataHelper.getInstance().updateWidgetState(false, false, false);
            }
        }, 100L);
    }

    public void refreshNotification() {
        updateNotification();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Play state reaches the floating window only while EqualizerEdgeService is not running.
        // The field is read directly rather than through getFloatWindowHelper, so no helper is
        // created here, and the event is ignored while the field is null.
        if (!EqualizerEdgeService.isRunning()) {
            FloatWindowCallback fwc = floatWindowHelper;
            if (fwc != null) {
                fwc.playing(event.isPlaying());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The floating window gets a plain landscape flag from the configuration's orientation.
        // The notification is rebuilt only when UiModeMonitor reports that uiMode changed.
        getFloatWindowHelper().onConfigurationChanged(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (UiModeMonitor.getInstance().isUiModeChanged(config.uiMode)) {
            refreshNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "onCreate");
        }
        // running must be true before startMinimalForeground, which returns without posting
        // anything while running is false.
        running = true;
        getFloatWindowHelper().resetApplicationIfLanguageChanged(getApplication());
        // The minimal notification goes up before the data initialization and receiver
        // registration that follow, which is what keeps the foreground deadline for an O+
        // foreground start.
        if (ForegroundPolicy.shouldStartForeground()) {
            startMinimalForeground();
        }
        EqualizerDataHelper.getInstance().init();
        EventBus.getDefault().register(this);
        EqualizerApplication.onServiceStart();
        ReceiverManager.getInstance().registerVolumeReceiver();
        ReceiverManager.getInstance().registerConfigReceiver();
        EqualizerReceiver.init();
        UiModeMonitor.getInstance().register(this);
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.register(this);
        // After setup, the minimal notification is replaced by the full one built by the
        // NotificationHelper subclass.
        if (ForegroundPolicy.shouldStartForeground()) {
            refreshNotification();
        }
    }

    // 用于在初始阶段快速启动前台服务
    private void startMinimalForeground() {
        if (!isRunning()) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "startForegroundMinimal");
        }
        // 使用最小化的通知来快速启动前台服务
        RtlUtils.startForeground(this, 30000, BaseNotificationHelper.buildMinimalNotification(getApplicationContext()), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        lastNotificationTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "onDestroy");
        }
        // Clearing the flag first makes any queued updateNotification task return without calling
        // startForeground. trackInfoReceiver was created in onCreate, and onDestroy relies on
        // that.
        running = false;
        trackInfoReceiver.unregister(this);
        EventBus.getDefault().unregister(this);
        // Effects are cleared on shutdown unless AppPreferences reports that apps are allowed.
        if (!AppPreferences.getInstance().isAllowedApps()) {
            EqualizerApplication.clearEffects();
        }
        EqualizerApplication.onServiceStop();
        ReceiverManager.getInstance().unregisterVolumeReceiver();
        ReceiverManager.getInstance().unregisterConfigReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, which is what a restart of a sticky service delivers, is treated as a
        // null action.
        String action = intent != null ? intent.getAction() : null;
        if (DebugConfig.enabled) {
            DebugConfig.debug("EqualizerService", "onStartCommand ：action：" + action);
        }
        // With no action and EqualizerDataHelper not yet initialized, nothing is done and the
        // service asks not to be recreated.
        if (action == null && !EqualizerDataHelper.isInitialized()) {
            return Service.START_NOT_STICKY;
        }

        if (intent != null && intent.getAction() != null) {
            // Reads the extra that startWithIntData attaches. -1 is both the default here and the
            // value that startWithIntData never writes, so -1 means "absent".
            intentDataInteger = intent.getIntExtra("KEY_INTENT_DATA_INTEGER", -1);
            if ("action_update_notification".equals(action)) {
                refreshNotification();
            } else if ("action_equalizer_enable".equals(action)) {
                // Toggles the current state and persists it. Example: with effects on, enabled is
                // false, so effects are switched off and false is saved as the last state.
                boolean enabled = !EqualizerDataHelper.getInstance().isAudioEffectOn();
                EqualizerDataHelper.getInstance().setAudioEffectEnabled(enabled, true);
                AppPreferences.getInstance().setLastAudioEffectEnabled(enabled);
            } else if ("action_change_effect".equals(action)) {
                // 改变音效
                runWithEffectsOn(new Runnable() {
                    @Override
                    public void run() {
                        Effect effect = intent.getParcelableExtra("extra_data");
                        if (effect != null) EqualizerDataHelper.getInstance().setEqualizer(effect);
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_PREVIOUS".equals(action)) {
                // 音效往前切换
                runWithEffectsOn(new Runnable() {
                    @Override
                    public void run() {
                        EqualizerDataHelper.getInstance().switchEqualizer(true);
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_NEXT".equals(action)) {
                // 音效往后切换
                runWithEffectsOn(new Runnable() {
                    @Override
                    public void run() {
                        EqualizerDataHelper.getInstance().switchEqualizer(false);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_ADDITION".equals(action)) {
                // 增强重低音
                runWithEffectsOnUnlessLocked(new Runnable() {
                    @Override
                    public void run() {
                        // The step is 0.01, capped at 1.0. Example: 0.995 + 0.01 gives 1.005,
                        // which is capped to 1.0. Repeated taps at the cap leave the value at 1.0.
                        float newVal = Math.min(1.0F, EqualizerDataHelper.getInstance().getBassBoostValue() + 0.01F);
                        EqualizerDataHelper.getInstance().setBassBoost(newVal, true);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_SUBTRACTION".equals(action)) {
                // 削弱重低音
                runWithEffectsOnUnlessLocked(new Runnable() {
                    @Override
                    public void run() {
                        // The step is 0.01, floored at 0.0. Example: 0.005 − 0.01 gives −0.005,
                        // which becomes 0.0. The virtualizer branches below use the same step and
                        // bounds.
                        float newVal = Math.max(0.0F, EqualizerDataHelper.getInstance().getBassBoostValue() - 0.01F);
                        EqualizerDataHelper.getInstance().setBassBoost(newVal, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_ADDITION".equals(action)) {
                // 增强环绕
                runWithEffectsOnUnlessLocked(new Runnable() {
                    @Override
                    public void run() {
                        float newVal = Math.min(1.0F, EqualizerDataHelper.getInstance().getVirtualizerLevel() + 0.01F);
                        EqualizerDataHelper.getInstance().setVirtualizerValue(newVal, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_SUBTRACTION".equals(action)) {
                // 削弱环绕
                runWithEffectsOnUnlessLocked(new Runnable() {
                    @Override
                    public void run() {
                        float newVal = Math.max(0.0F, EqualizerDataHelper.getInstance().getVirtualizerLevel() - 0.01F);
                        EqualizerDataHelper.getInstance().setVirtualizerValue(newVal, true);
                    }
                });
            } else if ("ACTION_CHANGE_AUDIO_PREVIOUS".equals(action)) {
                PlaybackState.previous(getApplicationContext());
            } else if ("ACTION_CHANGE_AUDIO_NEXT".equals(action)) {
                PlaybackState.next(getApplicationContext());
            } else if ("ACTION_CHANGE_AUDIO_PLAY_OR_PAUSE".equals(action)) {
                PlaybackState.playOrPause(getApplicationContext());
            } else if ("ACTION_CHANGE_VOLUME_MUTE".equals(action)) {
                // Each volume action applies its preset and returns early, so the notification
                // refresh at the end of this method is skipped for volume changes.
                applyVolumePreset(0, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_30".equals(action)) {
                applyVolumePreset(1, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_60".equals(action)) {
                applyVolumePreset(2, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_100".equals(action)) {
                applyVolumePreset(3, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_125".equals(action)) {
                applyVolumePreset(4, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_150".equals(action)) {
                applyVolumePreset(5, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_160".equals(action)) {
                // This is the only volume action that reads BandMath.ALTERNATE_PRESETS, at level
                // 4. That level's index is also used by ACTION_CHANGE_VOLUME_125, but from
                // BandMath.PRESETS.
                applyVolumePreset(4, BandMath.ALTERNATE_PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_175".equals(action)) {
                applyVolumePreset(6, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("ACTION_CHANGE_VOLUME_MAX".equals(action)) {
                applyVolumePreset(7, BandMath.PRESETS);
                return Service.START_STICKY;
            } else if ("action_stop_service".equals(action) || "action_exit".equals(action)) {
                // 停止服务
                EqualizerDataHelper.getInstance().releaseAll();
                // After all effect resources are released, the whole app exits and the service
                // stops. The action_finish_service_only branch below stops only the service and
                // keeps both the effects and the app alive.
                App.getInstance().exit();
                stopForegroundAndSelf();
                return Service.START_NOT_STICKY;
            } else if ("action_finish_service_only".equals(action)) {
                stopForegroundAndSelf();
                return Service.START_NOT_STICKY;
            }
        }
        // Unknown actions, null actions once initialized, and the non-volume actions above all
        // reach here. A rebuild happens only when the foreground policy allows one and more than
        // 1000 ms have passed. Example: with the last notification at 5000 ms, a command at 5600
        // ms skips it, while one at 6100 ms rebuilds.
        if (ForegroundPolicy.shouldStartForeground() && SystemClock.elapsedRealtime() - lastNotificationTime > 1000L) {
            refreshNotification();
        }
        return Service.START_STICKY;
    }

    // 停止前台并且销毁服务
    protected void stopForegroundAndSelf() {
        // stopForeground(true) also removes the notification. running is cleared before stopSelf
        // so that queued updateNotification tasks give up instead of re-entering the foreground.
        stopForeground(true);
        running = false;
        stopSelf();
    }

    private BaseNotificationHelper notificationHelper;
    /**
     * Created on first use, which happens in updateNotification on the executor thread.
     */
    private BaseNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    private FloatWindowCallback floatWindowHelper;
    /**
     * The first call, in onCreate, creates the helper, so onPlayStateChanged finds it set
     * afterwards.
     */
    private FloatWindowCallback getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new FloatWindowHelper();
        }
        return floatWindowHelper;
    }

    /**
     * Written on each action intent from KEY_INTENT_DATA_INTEGER. It stays -1 when that extra is
     * missing.
     */
    private int intentDataInteger = -1;

    /**
     * Unlike runWithEffectsOnUnlessLocked, this enables effects even when StatusHelper.isAlwaysEnabled() is
     * true.
     */
    private void runWithEffectsOn(Runnable runnable) {
        if (!EqualizerDataHelper.getInstance().isAudioEffectOn()) {
            EqualizerDataHelper.getInstance().setAudioEffectEnabled(true, true);
            AppPreferences.getInstance().setLastAudioEffectEnabled(true);
        }
        runnable.run();
    }

    private TrackInfoReceiver trackInfoReceiver;

    /**
     * The integer is attached only when it is not -1, which matches the -1 default read in
     * onStartCommand. Start failures are logged and swallowed, as in startWithBundle.
     */
    public static void startWithIntData(Context context, String action, int intData) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) intent.setAction(action);
            if (intData != -1) intent.putExtra("KEY_INTENT_DATA_INTEGER", intData);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            DebugConfig.logError("EqualizerService", e);
        }
    }
}
