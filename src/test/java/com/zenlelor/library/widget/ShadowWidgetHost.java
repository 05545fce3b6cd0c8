package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's side of partial widget updates and list refreshes, which Robolectric leaves out:
 * a partial update is applied to the widget's view, a list refresh is recorded by view id.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {
    public final List<Integer> refreshedLists = new ArrayList<>();

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int widgetId : appWidgetIds) {
            View view = getViewFor(widgetId);
            views.reapply(view.getContext(), view);
        }
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        for (int widgetId : appWidgetIds) {
            refreshedLists.add(viewId);
        }
    }
}
