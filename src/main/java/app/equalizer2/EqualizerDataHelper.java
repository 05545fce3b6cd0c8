/*
 * Keeps the equalizer's saved settings, read and written through EqualizerPrefs, in step with the
 * live audio effect helpers for mode, preset, bass boost, virtualizer, loudness and visualizer. It
 * keeps the named effect list in an EffectStore and announces each change over EventBus, to the
 * notification services and to home-screen widgets. Most of these outside updates run as keyed
 * tasks on TaskRunner after 150 ms. The static flags initialized, active and appRunning are shared
 * by every caller. The setters for equalizer type, virtualizer and audio effect call init() first
 * when the helper is not active, and releaseAll() frees the helpers again.
 */
package app.equalizer2;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import common.App;
import app.util.BackgroundExecutor;
import utils.FlagUtils;
import common.DebugConfig;
import common.FloatUtils;
import common.SdkUtils;
import utils.ToastHelper;
import utils.ObjectUtils;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerReceiver;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.equalizer.AppPreferences;
import app.equalizer.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

import control.EqualizerManager;

import effect.BassBoostHelper;
import effect.LoudnessHelper;
import effect.ModeHelper;
import effect.PresetHelper;
import effect.VirtualizerHelper;
import effect.VisualizerHelper;

import event.BassEvent;
import event.EffectData;
import event.EqualizerTypeEvent;
import event.EqualizerStateEvent;
import event.MusicInfoEvent;
import event.VirtualizerEvent;
import event.VisualizerStateEvent;
import app.event.VolumeEvent;

import keepalive.KeepAliveHelper;

import model.BandPreset;
import model.TrackInfo;

import app.res.ResIds;

import concurrent.AppStateChecker;
import task.TaskRunner;

import app.audio.BandMath;
import effect.EffectManager;

/**
 * Process-wide singleton; every public method works on the shared static flags, the preference
 * store and static helper classes.
 */
public class EqualizerDataHelper {

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isAppRunning() {
        return appRunning;
    }

    /**
     * Lets only one releaseAll run at a time; a second caller that arrives while a release is in
     * progress returns at once.
     */
    private static final AtomicBoolean releasing = new AtomicBoolean(false);
    private static EqualizerDataHelper instance = null;
    /**
     * Set once preloadEffects has loaded the effect list; nothing shown clears it, so the preload
     * happens at most once per process.
     */
    private static boolean preloaded;
    /**
     * Cleared by releaseAll, while active is left as it is; init() runs its body again when either
     * flag is false.
     */
    private static boolean initialized;
    private static boolean active;
    private static boolean appRunning;
    /**
     * Only stored and returned through the static accessors below; nothing in this class reads it.
     */
    private static boolean ignoreChanges;
    private boolean forceNotify = false;
    /**
     * Taken from App when the singleton is built, so App must already hold its Application before
     * the first getInstance() call.
     */
    private final Context context = App.getInstance().getApplication();
    private final EffectStore dataStore = new EffectStore();
    /**
     * The shared TrackInfo object; updates are copied into it rather than replacing it, and each
     * MusicInfoEvent carries this same object.
     */
    private final TrackInfo trackInfo = TrackInfo.getInstance();
    /**
     * Built lazily by getWidgetHelper.
     */
    private WidgetUpdater widgetHelper;

    /**
     * Creates the singleton on first use, checking the field again under the class lock so that
     * two racing callers don't both construct it.
     */
    public static EqualizerDataHelper getInstance() {
        if (instance == null) {
            synchronized (EqualizerDataHelper.class) {
                if (instance == null) instance = new EqualizerDataHelper();
            }
        }
        return instance;
    }

    private EqualizerDataHelper() {
    }

    public EffectData getEffectData() {
        return VisualizerHelper.getEffectData();
    }

    public boolean isVisualizerEnabled() {
        return EqualizerPrefs.isVisualizerEnabled();
    }

    /**
     * With save false, as init() calls it, only the live visualizer is switched: nothing is stored
     * and no event is posted.
     */
    public void setVisualizerEnabled(boolean enable, boolean save) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setVisualizerEnable:" + enable);
        }
        final boolean virtualizerOn = isVirtualizerOn();
        // Reading the level can consume a pending virtualizer value and write it to preferences as
        // a side effect.
        final float virtualizerSaved = getVirtualizerLevel();
        // While the visualizer is switched off, the virtualizer is briefly kept active and restored afterwards
        boolean needWorkaround = !enable &&
                save &&
                SdkUtils.isAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) &&
                ModeHelper.getMode() == 0 &&
                (virtualizerSaved == 0 || !virtualizerOn);
        // Example: with the virtualizer off, it is enabled at strength 0.01 and turned off again
        // 500 ms after the visualizer changes. If it is on with saved strength 0, it runs at 0.01
        // and is then set back to 0.
        if (needWorkaround) {
            if (!virtualizerOn) {
                VirtualizerHelper.setEnabled(true);
            }
            VirtualizerHelper.setStrength(0.01f);
        }
        VisualizerHelper.setEnabled(enable);
        if (needWorkaround) {
            TaskRunner.postDelayed("resetVirtualizer", new Runnable() {
                @Override
                public void run() {
                    if (!virtualizerOn) {
                        VirtualizerHelper.setEnabled(virtualizerOn);
                    } else {
                        VirtualizerHelper.setStrength(virtualizerSaved);
                    }
                }
            }, 500L);
        }
        if (save) {
            EqualizerPrefs.setVisualizerEnabled(enable);
            notifyVisualizerStateChanged();
        }
    }

    public boolean isVirtualizerOn() {
        return EqualizerPrefs.isVirtualizerOn();
    }

    /**
     * A pending value is kept in thousandths and used only once. For example, a pending 500
     * becomes 0.5, is stored as the virtualizer value and the pending slot is set to -1. Later
     * calls then return the saved level.
     */
    public float getVirtualizerLevel() {
        float pendingValue = EqualizerPrefs.getPendingVirtualizer();
        if (pendingValue >= 0) {
            EqualizerPrefs.setPendingVirtualizer(-1);
            pendingValue = pendingValue / 1000f;
            EqualizerPrefs.setVirtualizerValue(pendingValue);
            return pendingValue;
        } else {
            return EqualizerPrefs.getVirtualizerSaved();
        }
    }

    public boolean isAutoBassEnabled() {
        return EqualizerPrefs.isAutoBassEnabled();
    }

    public float getSavedLoudnessGain() {
        return EqualizerPrefs.getLoudness();
    }

    public boolean isBassEnabled() {
        return EqualizerPrefs.isBassEnabled();
    }

    public float getSavedVolume() {
        return EqualizerPrefs.getSavedVolume();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * An exact float comparison, so only an amplifier of exactly 1.0 counts as maximum.
     */
    public boolean isLoudnessMax() {
        return EqualizerPrefs.getAmplifier() == 1f;
    }

    public boolean isAudioVolumeMax() {
        return BandMath.getVolume() == 1f;
    }

    public List<Effect> getEffectList() {
        return dataStore.getEffectList();
    }

    public void setEffectList(List<Effect> list) {
        dataStore.setEffectList(list);
    }

    public float getLoudnessValue() {
        return EqualizerPrefs.getAmplifier();
    }

    public Effect getCurrentEffect() {
        return dataStore.getCurrentEffect();
    }

    public Effect findEffect(Effect effect) {
        return dataStore.findEffect(effect);
    }

    public int getEqualizerType() {
        return EqualizerPrefs.getEqualizerType();
    }

    public float getAudioVolume() {
        return BandMath.getVolume();
    }

    /**
     * Works like getVirtualizerLevel: a pending 250 becomes 0.25, is stored as the bass boost
     * value and is consumed. Any negative pending value means the saved value is returned.
     */
    public float getBassBoostValue() {
        float pendingValue = EqualizerPrefs.getPendingBassBoost();
        if (pendingValue >= 0) {
            EqualizerPrefs.setPendingBassBoost(-1);
            pendingValue = pendingValue / 1000f;
            EqualizerPrefs.setBassBoostValue(pendingValue);
            return pendingValue;
        } else {
            return EqualizerPrefs.getBassBoostValue();
        }
    }

    /**
     * Sets the volume progress to 0 and saves volume as the level the mute button restores.
     */
    public void muteVolume(float volume, int source) {
        // The volume event fires inside this call, before the level to restore has been saved.
        setAudioVolumeProgress(0.0F, source);
        setSavedVolume(volume);
    }

    public boolean isForceNotify() {
        return forceNotify;
    }

    public boolean isAudioEffectOn() {
        return EqualizerPrefs.isAudioEffectOn();
    }

    /**
     * Strength 0 is applied with save and notify on. The enhancer setter doesn't store a zero
     * loudness, so the amplifier ends at 0 and loudness then takes gain.
     */
    public void setLoudness(float gain, int source) {
        setLoudnessEnhancer(0f, true, source);
        saveLoudnessGain(gain);
    }

    public boolean hasEffectNamed(String name) {
        return dataStore.hasEffectNamed(name);
    }

    public void setForceNotifyFlag(boolean flag) {
        forceNotify = flag;
    }

    public static boolean isIgnoringChanges() {
        return ignoreChanges;
    }

    public static void setIgnoreChanges(boolean ignore) {
        ignoreChanges = ignore;
    }

    public void setActive(boolean active) {
        EqualizerDataHelper.active = active;
    }

    /**
     * Unless the booster-memory option is on, every init() resets the amplifier to 0.15 and the
     * loudness to 0.
     */
    private void applyDefaultGain() {
        if (!AppPreferences.getInstance().isBoosterMemory()) {
            EqualizerPrefs.setAmplifier(0.15f);
            EqualizerPrefs.setLoudness(0f);
        }
    }

    public void setAutoBassEnabled(boolean enable) {
        setAutoBassEnabled(enable, true, 0);
    }

    /**
     * The timestamp makes VolumeReceiver ignore system volume broadcasts for the next 1000 ms.
     * Listeners are told 100 ms later, on BackgroundExecutor.
     */
    public void adjustVolume(boolean increase, int source) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "adjustVolume:" + increase);
        }
        BandMath.applyVolumeStep(increase);
        BandMath.volumeLocked = false;
        BandMath.volumeHandled = false;
        BandMath.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyVolumeChanged(source);
            }
        }, 100L);
    }

    /**
     * The device default id is saved as the effect only when none is saved yet.
     */
    private void restoreSavedEffect() {
        if (!EqualizerPrefs.hasSavedEffect()) {
            EqualizerPrefs.setSavedEffect(DeviceHelper.getDefaultEffectId(context));
        }
    }

    /**
     * The EffectStore chooses the neighbouring effect; backward true moves to the previous one.
     */
    public void switchEqualizer(boolean backward) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setNextEqualizer isPrevious:" + backward);
        }
        if (backward) {
            dataStore.selectPrevious();
        } else {
            dataStore.selectNext();
        }
    }

    public void notifyBassChanged() {
        if (DebugConfig.enabled) {
            Log.i("EqualizerDataHelper", "notifyBassChanged");
        }
        // Reading the bass value here may consume a pending bass boost value before the event is
        // built.
        EventBus.getDefault().post(BassEvent.create(getBassBoostValue()));
        updateNotification();
    }

    public void updateEdgeNotification() {
        // The edge service is started 150 ms later under a fixed task key.
        TaskRunner.postDelayed("updateEdgeNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerEdgeService.startAction(context, "action_edge_update_notification", null);
            }
        }, 150L);
    }

    public void updateEffectWidget(final BandPreset preset) {
        // The task key includes the preset id, so updates for different presets are queued as
        // separate tasks.
        TaskRunner.postDelayed("updateEffectWidget_" + preset.getId(), new Runnable() {
            @Override
            public void run() {
                getWidgetHelper().updateWidgetState(preset);
            }
        }, 150L);
    }

    /**
     * The widget refresh sets the enabled and volume bits, giving task key updateWidget9 (1 + 8).
     * Each notification is refreshed only while its service runs, and clean also reloads the
     * effect list.
     */
    public void notifyLanguageChanged(final boolean clean) {
        if (DebugConfig.enabled) {
            Log.i("EqualizerDataHelper", "notifyEqualizerLanguageStateChanged");
        }
        sendWidgetUpdate(true, false, false, true);
        if (EqualizerService.isRunning()) {
            updateNotification();
        }
        if (EqualizerEdgeService.isRunning()) {
            updateEdgeNotification();
        }
        if (clean) {
            dataStore.loadEffects();
        }
        // The effect widget refresh is itself posted another 150 ms later, so it happens about
        // 5150 ms after this call.
        TaskRunner.postDelayed("updateEffectWidget", new Runnable() {
            @Override
            public void run() {
                updateEffectWidget(BandPreset.getInstance().withFlags(128));
            }
        }, 5000L);
    }

    /**
     * Posts a state event with flag 1, then a widget refresh with only the enabled bit (task
     * updateWidget1), then a notification refresh.
     */
    public void notifyEqualizerStateChanged() {
        if (DebugConfig.enabled) {
            Log.i("EqualizerDataHelper", "notifyEqualizerStateChanged");
        }
        EventBus.getDefault().post(EqualizerStateEvent.getInstance().withFlag(1));
        updateWidgetState(true, false, false);
        updateNotification();
    }

    public void updateNotification() {
        TaskRunner.postDelayed("updateNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerService.startWithBundle(context, "action_update_notification", null);
            }
        }, 150L);
    }

    /**
     * Param 9 starts the service at once. Any other value waits 150 ms under the same
     * updateNotification key that updateNotification uses.
     */
    public void updateNotificationWithValue(final int param) {
        if (param == 9) {
            EqualizerService.startWithIntData(context, "action_update_notification", param);
        } else {
            TaskRunner.postDelayed("updateNotification", new Runnable() {
                @Override
                public void run() {
                    EqualizerService.startWithIntData(context, "action_update_notification", param);
                }
            }, 150L);
        }
    }

    /**
     * Off the main thread, the call is re-posted to the main thread through BackgroundExecutor
     * and checked again there.
     */
    public void notifyTrackInfoChanged(final TrackInfo info) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "notifyTrackInfoChanged :" + info);
        }
        if (AppStateChecker.isMainThread()) {
            // Fresh track data has arrived, so a reset queued by scheduleResetTrackInfo is
            // cancelled.
            TaskRunner.cancel("resetTrackInfo");
            // Same track data: only the timestamp is refreshed and no event is posted.
            if (trackInfo.equals(info)) {
                trackInfo.setTimestamp(info.getTimestamp());
                return;
            }
            // If both are non-empty and only the play state differs, the update is dropped when
            // the timestamps are under 300000 ms (5 minutes) apart.
            if (!info.isEmpty()) {
                if (!trackInfo.isEmpty()) {
                    if (info.getPlayState() != trackInfo.getPlayState()) {
                        if (Math.abs(trackInfo.getTimestamp() - info.getTimestamp()) < 300000L) {
                            return;
                        }
                    }
                }
            }
            // The notification is rebuilt only when the title changes. The data is then copied
            // into the shared object that the event carries.
            if (!ObjectUtils.equals(info.getTitle(), trackInfo.getTitle())) {
                updateNotification();
            }
            trackInfo.copyFrom(info);
            EventBus.getDefault().post(new MusicInfoEvent(trackInfo));
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyTrackInfoChanged(info);
                }
            });
        }
    }

    public void notifyVirtualizerChanged() {
        if (DebugConfig.enabled) {
            Log.i("EqualizerDataHelper", "notifyVirtualizerChanged");
        }
        EventBus.getDefault().post(VirtualizerEvent.create(getVirtualizerLevel()));
        updateNotification();
    }

    public void notifyVisualizerStateChanged() {
        if (DebugConfig.enabled) {
            Log.i("EqualizerDataHelper", "notifyVisualizerStateChanged");
        }
        EventBus.getDefault().post(VisualizerStateEvent.create(isVisualizerEnabled()));
    }

    public void notifyVolumeChanged(int source) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 1");
        }
        // Reads the current BandMath volume and the saved amplifier, then sends them on.
        notifyVolumeValues(source, getAudioVolume(), getLoudnessValue());
    }

    /**
     * Sends one volume change to four places: the EventBus event, the notification (where source 9
     * goes straight through), EffectManager and a widget refresh with the volume bit (task
     * updateWidget8).
     */
    public void notifyVolumeValues(int source, float volume, float loudness) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "notifyVolumeChanged 2  volume: " + volume + " amplifier: " + loudness + " from: " + source);
        }
        EventBus.getDefault().post(VolumeEvent.create(volume, loudness, source));
        updateNotificationWithValue(source);
        EffectManager.getInstance().updateVolume(volume, loudness, source);
        sendWidgetUpdate(false, false, false, true);
    }

    public void updateWidgetState(boolean enabled, boolean effectChanged, boolean visualizerChanged) {
        sendWidgetUpdate(enabled, effectChanged, visualizerChanged, false);
    }

    /**
     * Each flag adds one bit to the task key: enabled 1, effect 2, visualizer 4, volume 8. For
     * example, effect plus volume gives updateWidget10, so keys run from updateWidget0 to
     * updateWidget15. The volume flag affects only the key and is not put in the intent.
     */
    public void sendWidgetUpdate(final boolean enabled,
                                 final boolean effectChanged,
                                 final boolean visualizerChanged,
                                 final boolean volumeChanged) {
        String taskId = "updateWidget" + ((enabled ? 1 : 0) +
                (effectChanged ? 1 << 1 : 0) +
                (visualizerChanged ? 1 << 2 : 0) +
                (volumeChanged ? 1 << 3 : 0));
        TaskRunner.postDelayed(taskId, new Runnable() {
            @Override
            public void run() {
                // After the 150 ms delay, the broadcast is sent from the AppStateChecker executor
                // rather than the TaskRunner thread.
                AppStateChecker.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            // Limits the widget update broadcast to this app's own package.
                            intent.setPackage(context.getPackageName());
                            // The broadcast also reaches the app's receivers when it is in the
                            // stopped state.
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            intent.putExtra("enable_changed", enabled);
                            intent.putExtra("effect_changed", effectChanged);
                            intent.putExtra("visualizer_changed", visualizerChanged);
                            context.sendBroadcast(intent);
                        } catch (Exception e) {
                            DebugConfig.logError("EqualizerDataHelper", e);
                        }
                    }
                });
            }
        }, 150L);
    }

    /**
     * Each of the two broadcasts has its own try block, so a failure in the first doesn't skip the
     * second. Both run on the executor, so notifyStop may run before they are sent.
     */
    public void stopOtherEqualizers() {
        AppStateChecker.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
                    intent.putExtra("key_package_name", context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    DebugConfig.logError("EqualizerDataHelper", e);
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.kuxun.equalizer.or.musicplayer.close.eq.service");
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    DebugConfig.logError("EqualizerDataHelper", e);
                }
            }
        });
        EqualizerReceiver.notifyStop();
    }

    /**
     * Turns on the live visualizer only if the saved setting asks for it; nothing is stored here.
     */
    public void tryEnableVisualizer() {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "tryEnableVisualizer");
        }
        if (isVisualizerEnabled()) {
            VisualizerHelper.enable();
        }
    }

    /**
     * The helpers are freed only after a successful init. The finally block clears the releasing
     * flag even when a release call throws.
     */
    public void releaseAll() {
        if (!releasing.compareAndSet(false, true)) return;
        try {
            if (DebugConfig.enabled) {
                Log.e("EqualizerDataHelper", "releaseAll");
            }
            if (initialized) {
                ModeHelper.release();
                VirtualizerHelper.release();
                BassBoostHelper.release();
                PresetHelper.release();
                VisualizerHelper.release();
                LoudnessHelper.release();
                EqualizerManager.release();
                // sendWidgetUpdate keys its tasks updateWidget0 to updateWidget15.
                for (int i = 0; i < 16; i++) TaskRunner.cancel("updateWidget" + i);
                initialized = false;
            }
        } finally {
            releasing.set(false);
        }
    }

    /**
     * Loads the effect list only on the first call.
     */
    public void preloadEffects() {
        if (!preloaded) {
            dataStore.loadEffects();
            preloaded = true;
        }
    }

    /**
     * Track info is reset 1200 ms later unless notifyTrackInfoChanged cancels the task first on
     * the main thread.
     */
    public void scheduleResetTrackInfo() {
        TaskRunner.postDelayed("resetTrackInfo", new Runnable() {
            @Override
            public void run() {
                resetTrackInfo();
                EventBus.getDefault().post(new MusicInfoEvent(trackInfo));
            }
        }, 1200L);
    }

    /**
     * Clears the shared object in place to placeholder values, so holders of the reference see the
     * reset.
     */
    public void resetTrackInfo() {
        if (trackInfo != null) {
            trackInfo.setAlbum(null);
            trackInfo.setArtist("Unknown");
            trackInfo.setTitle("Unknown");
            trackInfo.setPlayState(0);
        }
    }

    /**
     * Both flags are set before the calls below. setEqualizerType calls init() when not active,
     * and setting active first stops that from looping. appRunning is set even when the body is
     * skipped.
     */
    public void init() {
        if (!initialized || !active) {
            initialized = true;
            active = true;
            restoreSavedEffect();
            applyDefaultGain();
            setEqualizerType(ModeHelper.getMode());
            // Applies the saved visualizer state with save false, so no preference is written and
            // no event is posted.
            setVisualizerEnabled(isVisualizerEnabled(), false);
            updateNotification();
        }
        appRunning = true;
    }

    /**
     * Releases the effects and stops the app first. If there is no Application, the running
     * services are not told to stop.
     */
    public void shutdown() {
        EqualizerDataHelper.getInstance().releaseAll();
        App.getInstance().exit();
        appRunning = false;
        KeepAliveHelper.getInstance().stop();
        resetTrackInfo();
        Application application = App.getInstance().getApplication();
        if (application == null) {
            return;
        }
        if (EqualizerService.isRunning()) {
            EqualizerService.startWithBundle(application, "action_finish_service_only", null);
        }
        if (EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.stopWithAction(application, "action_edge_stop", null);
        }
    }

    public void setEqualizer(Effect effect) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setEqualizer:" + effect.getName());
        }
        // The store applies the effect; the name is read only for the debug log.
        dataStore.applyEffect(effect, 0);
    }

    public void setBassBoost(float value, boolean save) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setBassBoost:" + value);
        }
        // With save false the strength changes only the live effect; nothing is stored and no
        // event is posted.
        BassBoostHelper.setStrength(value);
        if (save) {
            EqualizerPrefs.setBassBoostValue(value);
            notifyBassChanged();
        }
    }

    /**
     * One flag controls both storing and the delayed volume notification.
     */
    public void setLoudnessEnhancer(float strength, boolean save, int source) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 1 :" + strength);
        }
        setLoudnessEnhancerValue(strength, save, save, source);
    }

    public void setLoudnessEnhancerValue(final float strength, boolean save, boolean notify, final int source) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setLoudnessEnhancer 2 :" + strength);
        }
        LoudnessHelper.setLoudnessValue(strength);
        if (save) {
            EqualizerPrefs.setAmplifier(strength);
            // A zero strength is not written as loudness, so the last non-zero loudness stays
            // stored.
            if (!FloatUtils.equals(strength, 0.0F)) EqualizerPrefs.setLoudness(strength);
        }
        if (notify) {
            // Listeners are told 100 ms later with the current BandMath volume, not with the
            // strength given here.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyVolumeChanged(source);
                }
            }, 100L);
        }
    }

    /**
     * The timestamp keeps VolumeReceiver from handling system volume broadcasts for 1000 ms.
     * Listeners get the value passed in, not a value read back from BandMath.
     */
    public void setAudioVolumeProgress(float volume, int source) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + volume);
        }
        BandMath.setVolume(volume, source);
        BandMath.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        notifyVolumeValues(source, volume, getLoudnessValue());
    }

    /**
     * The same as setAudioVolumeProgress, except the notification can be skipped.
     */
    public void setAudioVolumeProgressNotify(float volume, int source, boolean notify) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setAudioVolumeProgress:" + volume);
        }
        BandMath.setVolume(volume, source);
        BandMath.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        if (notify) {
            notifyVolumeValues(source, volume, getLoudnessValue());
        }
    }

    public void setSavedVolume(float volume) {
        EqualizerPrefs.setSavedVolume(volume);
    }

    public void saveLoudnessGain(float gain) {
        EqualizerPrefs.setLoudness(gain);
    }

    public void setEqualizerType(int type) {
        // When not active, init() applies ModeHelper.getMode() rather than the type passed in, and
        // this call then returns.
        if (!active) {
            init();
            return;
        }
        EqualizerManager.SwitchResult result = EqualizerManager.getInstance().applyType(type);
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setEqualizerType equalizerType:" + type + " result:" + result);
        }
        // The type is stored and announced only when the switch result is not marked changed.
        if (!result.changed) {
            EventBus.getDefault().post(new EqualizerTypeEvent(type));
            EqualizerPrefs.setEqualizerType(type);
        }
        final boolean bassActive = isAudioEffectOn();
        final boolean effectLocked = EqualizerPrefs.isEffectLocked();
        // Each result flag bit selects helpers to set up again. Bass boost and virtualizer are
        // first enabled at 0.1, and bits 2 and 4 then replace those with the saved settings.
        // Without those bits they stay enabled at 0.1.
        if (FlagUtils.hasFlag(result.flags, 16)) {
            PresetHelper.setEnabled(bassActive);
            // Reads the type back from preferences, which holds the new type only if it was stored
            // above.
            PresetHelper.setType(getEqualizerType());
        }
        BassBoostHelper.setEnabled(true);
        BassBoostHelper.setStrength(0.1f);
        VirtualizerHelper.setEnabled(true);
        VirtualizerHelper.setStrength(0.1f);
        if (FlagUtils.hasFlag(result.flags, 8)) {
            LoudnessHelper.setEnabled(true);
            LoudnessHelper.setLoudnessValue(getLoudnessValue());
        }
        if (FlagUtils.hasFlag(result.flags, 2)) {
            if (isAutoBassEnabled()) {
                BassBoostHelper.setEnabled(true);
                BassBoostHelper.setAutoEnabled(true);
            } else {
                // A locked effect keeps bass boost on even when the audio effect is off.
                BassBoostHelper.setEnabled(bassActive || effectLocked);
                BassBoostHelper.setStrength(getBassBoostValue());
            }
        }
        if (FlagUtils.hasFlag(result.flags, 4)) {
            VirtualizerHelper.setEnabled(bassActive || effectLocked);
            VirtualizerHelper.setStrength(getVirtualizerLevel());
        }
        // Bit 1 also reloads the effect list from the store.
        if (FlagUtils.hasFlag(result.flags, 1)) {
            ModeHelper.setEnabled(bassActive);
            dataStore.loadEffects();
        }
    }

    public void setEqualizerBand(int band, int value) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setEqualizer band:" + band + " value:" + value);
        }
        dataStore.setBand(band, value);
    }

    /**
     * With save false nothing happens at all. Enabling turns off the audio effect, the bass
     * setting and the virtualizer. Those calls pass enable false, so they don't call back here.
     */
    public void setAutoBassEnabled(boolean enable, boolean save, int source) {
        if (save) {
            EqualizerPrefs.setAutoBassEnabled(enable);
            if (enable) {
                if (isAudioEffectOn()) {
                    setAudioEffectEnabled(false, true);
                }
                BassBoostHelper.setEnabled(true);
                if (isBassEnabled()) {
                    EqualizerPrefs.setBassEnabled(false);
                    EventBus.getDefault().post(EqualizerStateEvent.getInstance().withFlag(4));
                }
                if (isVirtualizerOn()) {
                    setVirtualizerEnabled(false, true);
                }
            } else {
                // On disabling, bass boost and the virtualizer follow the audio effect state, or
                // stay on when the effect is locked.
                boolean effectOn;
                if (!EqualizerPrefs.isEffectLocked()) {
                    BassBoostHelper.setEnabled(isAudioEffectOn());
                    effectOn = isAudioEffectOn();
                } else {
                    BassBoostHelper.setEnabled(true);
                    effectOn = true;
                }
                VirtualizerHelper.setEnabled(effectOn);
            }
            BassBoostHelper.setAutoEnabled(enable);
            // The event is tagged with source.
            EventBus.getDefault().post(EqualizerStateEvent.getInstance().withFlag(16).withSource(source));
        }
    }

    /**
     * Strength is applied only when enabling, and reading it may consume a pending virtualizer
     * value.
     */
    public void setVirtualizerEnabled(boolean enable, boolean save) {
        if (!active) {
            init();
        }
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setVirtualizerEnable:" + enable);
        }
        VirtualizerHelper.setEnabled(enable);
        if (enable) {
            VirtualizerHelper.setStrength(getVirtualizerLevel());
        }
        if (save) {
            EqualizerPrefs.setVirtualizerEnabled(enable);
            // Enabling the virtualizer clears the flag set by setAutoBassEnabled, with source 3.
            if (enable && isAutoBassEnabled()) {
                setAutoBassEnabled(false, true, 3);
            }
            EventBus.getDefault().post(EqualizerStateEvent.getInstance().withFlag(8));
        }
    }

    /**
     * Mode and preset always follow enable. Bass boost and virtualizer are held on while the
     * effect is locked. Auto bass is cleared before the new audio-effect state is stored.
     */
    public void setAudioEffectEnabled(boolean enable, boolean save) {
        if (!active) {
            init();
        }
        if (DebugConfig.enabled) {
            DebugConfig.debug("EqualizerDataHelper", "setAudioEffectEnabled:" + enable);
        }
        ModeHelper.setEnabled(enable);
        PresetHelper.setEnabled(enable);
        if (!EqualizerPrefs.isEffectLocked()) {
            BassBoostHelper.setEnabled(enable);
            VirtualizerHelper.setEnabled(enable);
        } else {
            BassBoostHelper.setEnabled(true);
            VirtualizerHelper.setEnabled(true);
        }
        // The loudness helper is reset on every device except one model.
        if (!DeviceHelper.isDevice("SM-A5460")) {
            LoudnessHelper.reset();
        }
        if (save) {
            if (enable && isAutoBassEnabled()) {
                setAutoBassEnabled(false, true, 1);
            }
            EqualizerPrefs.setAudioEffectOn(enable);
            notifyEqualizerStateChanged();
        }
    }

    public void setVirtualizerValue(float value, boolean save) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "setVirtualizerValue:" + value);
        }
        // With save false only the live strength changes; nothing is stored and no event is
        // posted.
        VirtualizerHelper.setStrength(value);
        if (save) {
            EqualizerPrefs.setVirtualizerValue(value);
            notifyVirtualizerChanged();
        }
    }

    public void removeEqualizer(Effect effect) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "removeEqualizer:" + effect.getName());
        }
        // The store removes the effect, then a confirmation toast is shown; addEqualizer and
        // renameEqualizer follow the same order.
        dataStore.removeEffect(effect);
        ToastHelper.show(context, ResIds.equalizerRemoved);
    }

    public void registerEffectListener(VisualizerHelper.EqualizerListener listener) {
        VisualizerHelper.registerListener(listener);
    }

    public void addEqualizer(Effect effect) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "addEqualizer:" + effect.getName());
        }
        dataStore.addEffect(effect);
        ToastHelper.show(context, ResIds.equalizerAdded);
    }

    public void renameEqualizer(Effect effect) {
        if (DebugConfig.enabled) {
            Log.e("EqualizerDataHelper", "renameEqualizer:" + effect.getName());
        }
        dataStore.renameEffect(effect);
        ToastHelper.show(context, ResIds.equalizerRenamed);
    }

    public void unregisterEffectListener(VisualizerHelper.EqualizerListener listener) {
        VisualizerHelper.unregisterListener(listener);
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    /**
     * Creates the widget updater on first use and reuses it afterwards.
     */
    public WidgetUpdater getWidgetHelper() {
        if (widgetHelper == null) {
            widgetHelper = new WidgetUpdater(context);
        }
        return widgetHelper;
    }
}
