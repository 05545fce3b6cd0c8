package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.model.notification.BaseNotificationHelper;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.service.WidgetEqualizerService;

/**
 * Home-screen equalizer widget: an on/off switch and the preset list. Switch image and background
 * follow the colour theme; a tap on a preset reaches EqualizerService through the list's template.
 */
public class WidgetEqualizer extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app's own update broadcasts carry no widget ids, so the ids are looked up here.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetEqualizer.class));
            if (ids.length > 0) {
                onUpdate(context, manager, ids);
                if (intent.getBooleanExtra("effect_changed", false)) {
                    manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
                }
            }
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Theme theme = ThemeManager.getInstance().getColorTheme();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer);
        views.setImageViewResource(R.id.widget_switch, theme.getSwitchRes());
        // The switch is shown dimmed while the effects are off.
        views.setInt(R.id.widget_switch, "setImageAlpha", EqualizerDataHelper.getInstance().isAudioEffectOn() ? 255 : 96);
        views.setInt(R.id.widget_background, "setBackgroundResource", theme.getCheckboxRes());
        views.setOnClickPendingIntent(R.id.widget_switch, BaseNotificationHelper.getToggleIntent(context));

        views.setRemoteAdapter(R.id.widget_list, new Intent(context, WidgetEqualizerService.class));
        // The rows fill in the action, so the template has none and must stay mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        views.setPendingIntentTemplate(R.id.widget_list, EqualizerService.createPendingIntentWithFlags(context, null, null, flags));
        manager.updateAppWidget(appWidgetIds, views);
    }
}
