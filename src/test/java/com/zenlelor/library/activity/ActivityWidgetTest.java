/*
 * Follows the widget screen from the main screen's widget entry to asking the launcher to pin a
 * widget. Robolectric's app widget manager shadow decides whether pin requests are supported. When
 * they are, tapping the add button leaves one widget bound to the WidgetEqualizer provider. When
 * they are not, a newly built widget screen hides the add button. AppProcess.restart() before the
 * test resets app state.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.AppProcess;
import com.zenlelor.library.widget.WidgetEqualizer;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @Test
    public void opensFromTheDrawerAndAsksTheLauncherToPinTheWidget() {
        // Support is set before any screen is built; the unsupported case also checks a newly
        // built screen and not the first one.
        widgets.setRequestPinAppWidgetSupported(true);
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        main.findViewById(R.id.moreWidget).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWidget.class.getName(), open.getComponent().getClassName());

        ActivityWidget screen = Robolectric.buildActivity(ActivityWidget.class, open).setup().get();
        ComponentName provider = new ComponentName(app, WidgetEqualizer.class);
        // No widget exists for the provider before the tap, so the one counted afterwards comes
        // from the pin request.
        assertEquals(0, manager.getAppWidgetIds(provider).length);
        screen.findViewById(R.id.widget_guide_add).performClick();
        assertEquals(1, manager.getAppWidgetIds(provider).length);

        widgets.setRequestPinAppWidgetSupported(false);
        ActivityWidget unsupported = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        assertEquals(View.GONE, unsupported.findViewById(R.id.widget_guide_add).getVisibility());
    }
}
