/*
 * Runs as a foreground service that keeps a notification up and attaches or detaches one overlay
 * EdgeLightingView. Intents built by createIntent carry an action. onStartCommand handles the stop
 * actions first, toggles the stored lighting flag for action_edge_enable, and otherwise reloads
 * the view, refreshes the notification and recomputes the window. The play state is read from
 * PlaybackState once at creation and then follows PlayStateEvent posts on the default EventBus,
 * each of which calls updateWindow. The shown field tracks whether the view is attached, so
 * addView and removeView are never called twice in a row.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.model.notification.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.PendingIntentFlags;
import app.equalizer.AppPreferences;
import app.equalizer.OverlayPermission;
import app.equalizer2.PlaybackState;
import app.equalizer2.RequestCodes;
import app.lighting.event.LightingEvent;
import event.PlayStateEvent;
import util.RtlUtils;

/**
 * Foreground service that draws the edge lighting over other apps in a full-screen window that
 * takes no touches. The window shows while lighting is enabled and, when "edge lighting while
 * playing" is set, only while music plays. Actions: action_edge_update_notification (re-read the
 * settings), action_edge_enable (turn lighting on or off), action_edge_enable_stop (turn lighting
 * off and stop), action_edge_stop (stop).
 */
public class EqualizerEdgeService extends Service {
    /**
     * Static so that callers can ask whether the service exists without binding to it. It is set
     * true in onCreate and false in onDestroy.
     */
    private static boolean running;

    private BaseNotificationHelper notificationHelper;
    private WindowManager windowManager;
    private EdgeLightingView lightingView;
    private boolean shown;
    private boolean playing;

    public static boolean isRunning() {
        return running;
    }

    public static void startAction(Context context, String action, Bundle extras) {
        Intent intent = createIntent(context, action, extras);
        // From Android 8 a service started with startForegroundService must call startForeground
        // soon afterwards. onCreate meets this by calling updateNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * For a running service only: the action reaches it without asking it to go foreground again.
     */
    public static void stopWithAction(Context context, String action, Bundle extras) {
        context.startService(createIntent(context, action, extras));
    }

    public static PendingIntent createPendingIntent(Context context, String action, Bundle extras) {
        Intent intent = createIntent(context, action, extras);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // PendingIntent treats intents that differ only in their extras as the same intent, so
            // a differing request code is what keeps such pending intents apart.
            return PendingIntent.getForegroundService(context, RequestCodes.next(), intent, PendingIntentFlags.defaultFlags());
        }
        return PendingIntent.getService(context, RequestCodes.next(), intent, PendingIntentFlags.defaultFlags());
    }

    private static Intent createIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, EqualizerEdgeService.class);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notificationHelper = new NotificationHelper();
        // The notification goes up in onCreate, before any action is handled, so the foreground
        // start is answered on every path.
        updateNotification();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lightingView = new EdgeLightingView(this);
        playing = PlaybackState.isPlaying();
        // Registration comes last because onPlayStateChanged calls updateWindow, which needs
        // windowManager, lightingView and playing to be set already.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent. The action is then null and falls
        // through to the reload path, so the window is restored from the saved settings.
        String action = intent != null ? intent.getAction() : null;
        if ("action_edge_stop".equals(action)) {
            stopSelf();
            return START_NOT_STICKY;
        } else if ("action_edge_enable_stop".equals(action)) {
            // The flag is saved as false and LightingEvent is posted before stopping, so the next
            // start does not light up again. onDestroy detaches the view.
            setLightingEnabled(false);
            stopSelf();
            return START_NOT_STICKY;
        } else if ("action_edge_enable".equals(action)) {
            // Flips the stored value: true becomes false and false becomes true, whatever extras
            // the intent carries.
            setLightingEnabled(!AppPreferences.getInstance().isLightingEnabled());
        }
        // Reached by action_edge_update_notification, by action_edge_enable after its toggle, and
        // by any other or null action.
        lightingView.reload();
        updateNotification();
        updateWindow();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Unregistering first means no late PlayStateEvent can re-add the view while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        if (shown) {
            windowManager.removeView(lightingView);
        }
        lightingView.stop();
        stopForeground(true);
        super.onDestroy();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        playing = event.isPlaying();
        updateWindow();
    }

    private void setLightingEnabled(boolean enabled) {
        // The preference is written before the event is posted, so subscribers that read
        // AppPreferences see the new value.
        AppPreferences.getInstance().setLightingEnabled(enabled);
        EventBus.getDefault().post(new LightingEvent(enabled));
    }

    private void updateNotification() {
        // Because the notification id is fixed, each call replaces the same notification rather
        // than adding another.
        RtlUtils.startForeground(this, 30001, notificationHelper.getEdgeLightingNotification(this),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    /**
     * Adds or removes the lighting window. Without the overlay permission it stays away.
     */
    private void updateWindow() {
        // For example, with lighting enabled, while-playing set and nothing playing, show is false
        // and an attached view is removed. With while-playing off, the play state is ignored and
        // only the enabled flag and the overlay permission decide.
        boolean show = AppPreferences.getInstance().isLightingEnabled()
                && (playing || !AppPreferences.getInstance().isEdgeLightingWhilePlaying())
                && OverlayPermission.checkOverlayPermission(this);
        if (show && !shown) {
            // The full-screen translucent window takes neither focus nor touches, so input reaches
            // the apps below. From Android 8 overlays must use TYPE_APPLICATION_OVERLAY, and
            // earlier versions use TYPE_PHONE.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Lets the window draw into the display cutout on the short edges, so the lighting
                // reaches those borders too.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 passes touches through an overlay only up to this opacity.
                params.alpha = 0.8f;
            }
            windowManager.addView(lightingView, params);
        } else if (!show && shown) {
            windowManager.removeView(lightingView);
        }
        // Set only after the add or remove above, so if addView throws, shown stays false.
        shown = show;
    }
}
