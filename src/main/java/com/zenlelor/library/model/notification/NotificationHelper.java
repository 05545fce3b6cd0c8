/*
 * Builds the ongoing notification for the equalizer service from the current equalizer state and
 * theme. getNotification reads the current effect name, the bass and virtualizer strengths as
 * percentages, and the nearest volume preset. It then picks a pair of custom layouts: effect
 * controls when the notify-style preference is 0 and volume buttons otherwise, each in a light or
 * dark variant chosen by the theme manager. On API 26+ it creates its channel on first use and
 * caches the NotificationManager in a field shared with the edge-lighting notification, which uses
 * standard text and two actions instead of custom views.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import audio.volume.bass.booster.equalizer.R;

import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.lb.library.ArrayUtil;

import lib.app.base.model.skin.EffectSettings;
import lib.app.base.model.skin.SettingsManager;
import app.equalizer.AppPreferences;
import lib.app.base.util.ContentIntentHelper;
import lib.app.base.util.VolumeFormatter;
import app.audio.BandMath;
import app.equalizer2.EqualizerDataHelper;
import app.theme.ThemeManager;

@Keep
public class NotificationHelper extends BaseNotificationHelper {
    // Indexes in BandMath.ALTERNATE_PRESETS of the volume buttons shown in the notification
    private final int[] mVolumeMap = {1, 2, 4, 5};
    /**
     * Fetched lazily and only on API 26+, where it is needed for channel checks.
     */
    private NotificationManager mNotificationManager;

    /**
     * Expanded effect view: wires eight buttons to the base class's intents (toggle, exit,
     * previous and next effect, and minus and plus for bass and virtualizer) and fills the value
     * and label texts. The toggle image shows panelResId, so its icon reflects the on or off state
     * passed in.
     */
    private RemoteViews createEffectBigContentViews(Context context, int panelResId, String panelName, String bassName, String positioningName) {
        RemoteViews normalContentView;
        if (!ThemeManager.getInstance().isDarkTheme()) {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_light);
        } else {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_dark);
        }
        normalContentView.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_effect_previous, getEffectPreviousIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_effect_next, getEffectNextIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_bass_deduct, getBassSubtractionIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_bass_added, getBassAdditionIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_virtual_deduct, getVirtualSubtractionIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_virtual_added, getVirtualAdditionIntent(context));
        normalContentView.setImageViewResource(R.id.notify_toggle, panelResId);
        normalContentView.setTextViewText(R.id.notify_effect_name, panelName);
        normalContentView.setTextViewText(R.id.notify_bass_name, bassName);
        normalContentView.setTextViewText(R.id.notify_virtual_name, positioningName);
        normalContentView.setTextViewText(R.id.notify_effect_msg, context.getString(R.string.equalizer));
        normalContentView.setTextViewText(R.id.notify_bass_msg, context.getString(R.string.zenlelor_bass));
        normalContentView.setTextViewText(R.id.notify_virtual_msg, context.getString(R.string.zenlelor_virtual));
        return normalContentView;
    }

    /**
     * Collapsed effect view: only toggle and exit are clickable, and each value is shown inline
     * after its label, as in "label: 25%".
     */
    private RemoteViews createEffectSmallContentViews(Context context, int panelResId, String panelName, String bassName, String positioningName) {
        RemoteViews normalContentView;
        if (!ThemeManager.getInstance().isDarkTheme()) {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_light);
        } else {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_dark);
        }
        normalContentView.setOnClickPendingIntent(R.id.notify_toggle, getToggleIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        normalContentView.setImageViewResource(R.id.notify_toggle, panelResId);
        normalContentView.setTextViewText(R.id.notify_effect_name, context.getString(R.string.effect_setting) + ": " + panelName);
        normalContentView.setTextViewText(R.id.notify_bass_name, context.getString(R.string.zenlelor_bass) + ": " + bassName);
        normalContentView.setTextViewText(R.id.notify_virtual_name, context.getString(R.string.sliding_visualizer) + ": " + positioningName);
        return normalContentView;
    }

    /**
     * position is the selected button, 0 to 3 for the 60, 100, 160 and max buttons. The selected
     * one gets volumeBg[1] and textColorSel, the rest get volumeBg[0] and textColor; with position
     * 2 only the 160 button is highlighted, and a position outside 0..3 highlights none. volumeBg
     * needs at least two entries.
     */
    private RemoteViews createVolumeBigContentViews(Context context, String text, int[] volumeBg, int position, int textColor, int textColorSel) {

        RemoteViews normalContentView;

        if (!ThemeManager.getInstance().isDarkTheme()) {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_light);
        } else {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_dark);
        }
        normalContentView.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_volume_60, getVolume60Intent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_volume_100, getVolume100Intent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_volume_160, getVolume160Intent(context));
        normalContentView.setOnClickPendingIntent(R.id.notify_volume_max, getVolumeMaxIntent(context));
        normalContentView.setImageViewResource(R.id.notify_volume_60_bg, volumeBg[position == 0 ? 1 : 0]);
        normalContentView.setImageViewResource(R.id.notify_volume_100_bg, volumeBg[1 == position ? 1 : 0]);
        normalContentView.setImageViewResource(R.id.notify_volume_160_bg, volumeBg[2 == position ? 1 : 0]);
        normalContentView.setImageViewResource(R.id.notify_volume_max_bg, volumeBg[3 == position ? 1 : 0]);
        normalContentView.setTextColor(R.id.notify_volume_60_text, position == 0 ? textColorSel : textColor);
        normalContentView.setTextColor(R.id.notify_volume_100_text, position == 1 ? textColorSel : textColor);
        normalContentView.setTextColor(R.id.notify_volume_160_text, position == 2 ? textColorSel : textColor);
        normalContentView.setTextColor(R.id.notify_volume_max_text, position == 3 ? textColorSel : textColor);
        normalContentView.setTextViewText(R.id.notify_volume, text);
        return normalContentView;

    }

    /**
     * Collapsed volume view carries just the text and the exit button, with no preset buttons.
     */
    private RemoteViews createVolumeSmallContentViews(Context context, String text) {
        RemoteViews normalContentView;
        if (!ThemeManager.getInstance().isDarkTheme()) {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_light);
        } else {
            normalContentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_dark);
        }
        normalContentView.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        normalContentView.setTextViewText(R.id.notify_volume, text);
        return normalContentView;
    }

    @Override
    public Notification getNotification(Context context) {
        String panelName = EqualizerDataHelper.getInstance().getCurrentEffect().getName();
        // Maps the current volume level and loudness gain to an index in ALTERNATE_PRESETS. The next
        // line turns that into a button position: index 4 becomes position 2, the 160 button. An
        // index not in mVolumeMap, such as 3, matches no button.
        int selectIndex = BandMath.findPresetIndex(EqualizerDataHelper.getInstance().getAudioVolume(), EqualizerDataHelper.getInstance().getLoudnessValue(), BandMath.ALTERNATE_PRESETS);
        selectIndex = ArrayUtil.indexOf(mVolumeMap, selectIndex);
        String volumeDisplay = VolumeFormatter.format(selectIndex) + "";


        // Colors and backgrounds for the volume buttons come from the current skin settings.
        EffectSettings settings = SettingsManager.getInstance().getSettings();
        int textColor = settings.getTextColor();
        int textColorSel = settings.getSelectedTextColor();
        int[] volumeBg = settings.getVolumeBackgrounds();

        boolean isOpen = EqualizerDataHelper.getInstance().isAudioEffectOn();
        // Index 1 of the toggle icon array is used when effects are on, index 0 when off.
        int panelResId = SettingsManager.getInstance().getSettings().getToggleIcons()[isOpen ? 1 : 0];
        // Strength is a fraction and the int cast truncates, so 0.259 shows as 25%.
        String bassName = (int) (EqualizerDataHelper.getInstance().getBassBoostValue() * 100) + "%";
        String positioningName = (int) (EqualizerDataHelper.getInstance().getVirtualizerLevel() * 100) + "%";

        // The channel id given here is replaced by setChannelId below, so the notification posts
        // to music_play_channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The channel is created only on the first call, after which the lookup finds it; low
            // importance keeps it silent.
            if (mNotificationManager.getNotificationChannel("music_play_channel") == null) {
                NotificationChannel channel = new NotificationChannel("music_play_channel", "Music channel", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
            }
        } else {
            // Before API 26: no default sound, vibration or lights.
            builder.setDefaults(0);
        }

        // Style 0 selects the effect layouts; any other value selects the volume layouts.
        if (AppPreferences.getInstance().getNotifyStyle() == 0) {
            builder.setCustomContentView(createEffectSmallContentViews(context, panelResId, panelName, bassName, positioningName));
            // Custom expanded views are set only on API 18 and above; older devices show just the
            // collapsed view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                RemoteViews normalContentView = createEffectBigContentViews(context, panelResId, panelName, bassName, positioningName);
                builder.setCustomBigContentView(normalContentView);
            }
        } else {
            builder.setCustomContentView(createVolumeSmallContentViews(context, volumeDisplay));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // selectIndex is already a button position from mVolumeMap here, not a preset
                // index.
                RemoteViews normalContentView = createVolumeBigContentViews(context, volumeDisplay, volumeBg,
                        selectIndex, textColor, textColorSel);
                builder.setCustomBigContentView(normalContentView);
            }
        }
        builder.setContentIntent(ContentIntentHelper.getContentIntent(context));
        builder.setSmallIcon(R.drawable.notify_icon);
        // Ongoing keeps the user from swiping the notification away while the service runs.
        builder.setOngoing(true);
        builder.setTicker(panelName);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("music_play_channel");
        // A timestamp is set but hidden by setShowWhen(false).
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    /**
     * Edge lighting service notification: shows whether the lighting is on, with an action that
     * turns it on or off and one that turns it off and stops the service.
     */
    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // Same lazy manager and create-once channel pattern as getNotification, but with the base
        // class's edge channel id and name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mNotificationManager.getNotificationChannel(EDGE_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(EDGE_CHANNEL_ID, EDGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        // The current setting drives both lines: when on, the text reads on and the first action
        // offers off, and the reverse when off.
        boolean enabled = AppPreferences.getInstance().isLightingEnabled();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, EDGE_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setContentTitle(context.getString(R.string.edgeLighting));
        builder.setContentText(context.getString(enabled ? R.string.checkOn : R.string.checkOff));
        builder.setContentIntent(ContentIntentHelper.getContentIntent(context));
        builder.addAction(0, context.getString(enabled ? R.string.checkOff : R.string.checkOn), getEdgeToggleIntent(context));
        // The second action always carries the exit label and the base class's edge stop intent.
        builder.addAction(0, context.getString(R.string.exit), getEdgeStopIntent(context));
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }
}
