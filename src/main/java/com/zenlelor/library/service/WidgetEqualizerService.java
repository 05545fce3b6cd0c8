/*
 * Supplies the rows of a home-screen widget list of equalizer effects. Each row shows an effect's
 * name and is highlighted with theme colors when it is the current effect. The factory reloads the
 * theme colors, the effect list and the current effect in onDataSetChanged, and getViewAt reads
 * those cached fields. A tap on a row supplies a fill-in intent with action_change_effect and the
 * Effect as extra_data, which EqualizerService.onStartCommand handles when the widget's template
 * routes to it.
 */
package com.zenlelor.library.service;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.equalizer2.EqualizerDataHelper;

import app.res.IdRes;
import app.res.LayoutRes;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

public class WidgetEqualizerService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RemoteEffectViewsFactory();
    }

    private class RemoteEffectViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        private List<Effect> effects;
        private Effect currentEffect;
        private int selectedTextColor;
        private int normalTextColor;
        private int selectedBackground;
        private int normalBackground;

        @Override
        public void onCreate() {
            // The data is loaded once at creation, and again whenever the host reports a data
            // change.
            onDataSetChanged();
        }

        /**
         * Return the number of item for the list
         */
        @Override
        public int getCount() {
            // Reports 0 before any list is loaded. Otherwise the count is the list size after the
            // first entry has been dropped.
            return effects != null ? effects.size() : 0;
        }

        @Override
        public void onDataSetChanged() {
            Theme theme = ThemeManager.getInstance().getColorTheme();
            selectedTextColor = theme.getTextColor();
            normalTextColor = theme.getImageColor();
            selectedBackground = theme.getIconTintRes();
            normalBackground = theme.getToggleRes();

            effects = EqualizerDataHelper.getInstance().getEffectList();
            // In a new process the effects are loaded here first.
            if (effects == null || effects.size() == 0) {
                // If the list is null or empty, it is preloaded and fetched once more. If it is
                // still empty after that, the widget shows no rows.
                EqualizerDataHelper.getInstance().preloadEffects();
                effects = EqualizerDataHelper.getInstance().getEffectList();
            }
            if (effects != null && !effects.isEmpty()) {
                // The first entry is dropped, so the rows start at the list's second effect.
                // Example: a list of A, B, C shows B and C, and getCount returns 2.
                effects.remove(0);
            }
            // Read on each data change, so the highlight reflects the current effect as of the
            // last refresh.
            currentEffect = EqualizerDataHelper.getInstance().getCurrentEffect();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Stable IDs are just positions (see getItemId), so an ID always identifies a row
            // position rather than a particular effect.
            return true;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Positions run from 0 to getCount() − 1, which index straight into the trimmed
            // effects list.
            RemoteViews rv = new RemoteViews(WidgetEqualizerService.this.getPackageName(), LayoutRes.widgetEffectItem);
            Effect effect = effects.get(position);

            rv.setTextViewText(IdRes.effectText, effect.getName(getApplicationContext()));

            // Effects are matched by getId. If there is no current effect, every row uses the
            // normal colors and background.
            if (currentEffect != null && effect.getId() == currentEffect.getId()) {
                rv.setTextColor(IdRes.effectText, selectedTextColor);
                rv.setInt(IdRes.effectText, "setBackgroundResource", selectedBackground);
            } else {
                rv.setTextColor(IdRes.effectText, normalTextColor);
                rv.setInt(IdRes.effectText, "setBackgroundResource", normalBackground);
            }

            Intent intent = new Intent();
            intent.setAction("action_change_effect");
            intent.putExtra("extra_data", effect);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // A fill-in intent only takes effect when merged with a PendingIntent template set on
            // the collection view, so that template decides which component receives the action
            // and extra.
            rv.setOnClickFillInIntent(IdRes.effectItem, intent);

            return rv;
        }
    }
}
