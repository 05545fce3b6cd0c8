/*
 * Pushes equalizer changes to the home-screen widget instances. updateWidgetState chooses by
 * preset flag. Flag 1 sends an APPWIDGET_UPDATE broadcast on a background executor. Otherwise,
 * flag 64 first repaints the switch and background from the current theme, and then the widget
 * list is told its data changed. Widget IDs are looked up lazily and cached, and resetWidgetIds
 * forces the next call to look them up again.
 */
package app.equalizer;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zenlelor.library.widget.WidgetEqualizer;

import app.res.IdRes;
import app.res.LayoutRes;
import app.theme.Theme;
import app.theme.ThemeManager;
import model.BandPreset;
import concurrent.AppStateChecker;

public class WidgetUpdater {
    private final Context context;
    private final AppWidgetManager appWidgetManager;
    private int[] widgetIds;

    public WidgetUpdater(Context context) {
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    private void loadWidgetIds() {
        // An empty array is looked up again each call, so widgets added after an earlier empty
        // result are picked up.
        if (widgetIds == null || widgetIds.length == 0) {
            widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetEqualizer.class));
        }
    }

    public void updateWidgetState(BandPreset preset) {
        if (preset == null) {
            return;
        }
        // Flag 1 is checked first, so a preset with both 1 and 64 only sends the broadcast.
        if (preset.hasFlag(1)) {
            AppStateChecker.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.setPackage(context.getPackageName());
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app's receivers
                    // even while the package is in the stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("effect_changed", true);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            if (preset.hasFlag(64)) {
                Theme theme = ThemeManager.getInstance().getColorTheme();
                // Only the switch image and the background resource are set, so a partial update
                // leaves the widget's other views as they are.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.widget_equalizer);
                remoteViews.setImageViewResource(IdRes.widget_switch, theme.getSwitchRes());
                remoteViews.setInt(IdRes.widget_background, "setBackgroundResource", theme.getCheckboxRes());
                loadWidgetIds();
                appWidgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
            }

            // Runs for every non-null preset without flag 1, whether or not flag 64 is set.
            notifyDataChanged();
        }

    }

    public void notifyDataChanged() {
        loadWidgetIds();
        // With no widgets placed, the notify call is skipped.
        if (widgetIds != null && widgetIds.length > 0) {
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, IdRes.widget_list);
        }
    }

    public void resetWidgetIds() {
        widgetIds = null;
    }
}
