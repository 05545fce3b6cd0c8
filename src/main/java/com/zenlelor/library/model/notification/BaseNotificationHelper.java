/*
 * Builds the low-importance notification channel and a minimal ongoing notification that lets
 * EqualizerService enter the foreground before its full notification is ready. It also supplies
 * PendingIntents that send an action string to EqualizerService or EqualizerEdgeService.
 * EqualizerService.onStartCommand compares the incoming action against these same literals, so any
 * renamed string here must also change there. Subclasses supply the full notification layouts
 * through getNotification and getEdgeLightingNotification, and the protected intent getters are
 * meant for their buttons. The static getters can be used without a helper instance.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenlelor.library.service.EqualizerService;
import com.prisario.equalizer.service.EqualizerEdgeService;

import app.equalizer.AppPreferences;
import app.equalizer.DeviceUtil;

import app.res.DrawableIds;

public abstract class BaseNotificationHelper {
    /**
     * Both ensureNotificationChannel and buildMinimalNotification use this ID, so the minimal
     * notification is posted to the channel that was just created.
     */
    protected static final String CHANNEL_ID = "audio.volume.bass.booster.equalizer_EffecChannel";
    protected static final String CHANNEL_NAME = "Effect channel";
    protected static final String EDGE_CHANNEL_ID = "audio.volume.bass.booster.equalizer_EdgeChannel";
    protected static final String EDGE_CHANNEL_NAME = "Edge channel";

    /**
     * Called from EqualizerService.startMinimalForeground during onCreate. The channel is ensured
     * first because, on API 26 and later, startForeground with a notification whose channel does
     * not exist fails. The notification has only an icon, a title, the ongoing flag and the
     * service category, so it can be built quickly.
     */
    public static Notification buildMinimalNotification(Context context) {
        // 确保通知渠道存在
        ensureNotificationChannel(context);
        
        // 构建最小化的服务通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(DrawableIds.notificationIcon);
        builder.setContentTitle(DeviceUtil.getNotificationTitle(context));
        builder.setChannelId(CHANNEL_ID);
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        return builder.build();
    }
    
    /**
     * 确保通知渠道存在
     */
    public static void ensureNotificationChannel(Context context) {
        // Notification channels exist only from API 26. On older versions nothing is created, and
        // the builder's channel ID is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // 检查通知渠道是否已存在
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                // A channel is created only when none exists under CHANNEL_ID. Once a channel
                // exists, the platform keeps the user's settings for it, so later changes to the
                // importance, badge or visibility here do not reach existing installs.
                // IMPORTANCE_LOW posts without sound.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * EqualizerService.updateNotification calls this on an executor thread with the application
     * context, then passes the result to startForeground.
     */
    public abstract Notification getNotification(Context context);

    ////////////////////////////////////////////////////////////////////
    ///////////////////			获取PendingIntent		//////////////////
    ////////////////////////////////////////////////////////////////////
    public static PendingIntent getToggleIntent(Context context) {
        // Each getter below calls createPendingIntent with no extras. On API 26 and later this
        // yields a foreground-service start, so a tap can restart EqualizerService even when it is
        // stopped.
        return EqualizerService.createPendingIntent(context, "action_equalizer_enable", null);
    }

    protected PendingIntent getStopIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "action_stop_service", null);
    }

    protected PendingIntent getEffectPreviousIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_EFFECT_PREVIOUS", null);
    }

    protected PendingIntent getEffectNextIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_EFFECT_NEXT", null);
    }

    protected PendingIntent getBassAdditionIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_BASS_ADDITION", null);
    }

    protected PendingIntent getBassSubtractionIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_BASS_SUBTRACTION", null);
    }

    public static PendingIntent getVolumeMuteIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_MUTE", null);
    }

    /**
     * The volume getters map to fixed preset levels in EqualizerService.onStartCommand: MUTE is
     * level 0, 30 is 1, 60 is 2, 100 is 3, 125 is 4, 150 is 5 and 175 is 6. The 160 action instead
     * uses level 4 of BandMath.ALTERNATE_PRESETS.
     */
    public static PendingIntent getVolume30Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_30", null);
    }

    public static PendingIntent getVolume60Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_60", null);
    }

    public static PendingIntent getVolume100Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_100", null);
    }

    public static PendingIntent getVolume125Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_125", null);
    }

    public static PendingIntent getVolume150Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_150", null);
    }

    public static PendingIntent getVolume160Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_160", null);
    }

    public static PendingIntent getVolume175Intent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_175", null);
    }

    public static PendingIntent getVolumeMaxIntent(Context context) {
        // The choice is made when the intent is built, not when it is tapped. While
        // isFirstClickMaxVolume is true, the button fires DeviceUtil's intent instead of
        // ACTION_CHANGE_VOLUME_MAX. A built notification keeps whichever intent it got until it is
        // rebuilt.
        if (AppPreferences.getInstance().isFirstClickMaxVolume()) {
            return DeviceUtil.getMaxVolumeIntent(context);
        }
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VOLUME_MAX", null);
    }

    protected PendingIntent getVirtualAdditionIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VIRTUAL_ADDITION", null);
    }

    protected PendingIntent getVirtualSubtractionIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_VIRTUAL_SUBTRACTION", null);
    }

    public static PendingIntent getAudioPreviousIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_AUDIO_PREVIOUS", null);
    }

    public static PendingIntent getAudioPlayOrPauseIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_AUDIO_PLAY_OR_PAUSE", null);
    }

    public static PendingIntent getAudioNextIntent(Context context) {
        return EqualizerService.createPendingIntent(context, "ACTION_CHANGE_AUDIO_NEXT", null);
    }

    ////////////////////////////////////////////////////////////////////
    //////////////////			边缘照明 PendingIntent		//////////////////
    ////////////////////////////////////////////////////////////////////

    public abstract Notification getEdgeLightingNotification(Context context);

    protected PendingIntent getEdgeToggleIntent(Context context) {
        // The edge-lighting intents target EqualizerEdgeService rather than EqualizerService, so
        // that service handles these action strings.
        return EqualizerEdgeService.createPendingIntent(context, "action_edge_enable", null);
    }

    protected PendingIntent getEdgeStopIntent(Context context) {
        return EqualizerEdgeService.createPendingIntent(context, "action_edge_enable_stop", null);
    }

}
