/*
 * Checks the equalizer home-screen widget: the views WidgetEqualizer draws, the preset rows
 * WidgetEqualizerService provides for its list, and what taps and the app's own broadcasts do.
 * ShadowWidgetHost acts as the launcher: it creates widget views, applies partial updates to them
 * and records list refreshes by view id. Rows are read by building the list service and its
 * factory directly and inflating each row. Service starts caused by taps are delivered by
 * StartedServices. After each test, effects are preloaded, the theme is restored and the service
 * is destroyed.
 */
package com.zenlelor.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;


import app.AppProcess;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.service.StartedServices;
import com.zenlelor.library.service.WidgetEqualizerService;

import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import app.theme.Theme;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class WidgetEqualizerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowWidgetHost widgets = Shadow.extract(AppWidgetManager.getInstance(app));
    private final String theme = ThemeManager.getInstance().getColorTheme().getKey();
    private final StartedServices services = new StartedServices();

    /**
     * The launcher binds the widget's list service in a new process, where no effects are loaded.
     */
    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @After
    public void tearDown() {
        EqualizerDataHelper.getInstance().preloadEffects();
        // The tests switch themes through the ThemeManager singleton, so the theme read at
        // construction is put back here.
        ThemeManager.getInstance().setThemeName(theme);
        services.destroy();
    }

    @Test
    public void drawsTheThemesSwitchAndBackgroundAndThePresetsWithTheCurrentOneMarked() throws Exception {
        EqualizerDataHelper.getInstance().preloadEffects();
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Other", 0, new int[0]));
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Marked", 0, new int[0]));
        // Restarting after adding the presets makes the widget and its rows read the state as a
        // fresh process finds it.
        newProcess();
        View widget = widgets.getViewFor(widgets.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer));
        Theme colors = ThemeManager.getInstance().getColorTheme();
        assertEquals(colors.getSwitchRes(), resource(((ImageView) widget.findViewById(R.id.widget_switch)).getDrawable()));
        assertEquals(colors.getCheckboxRes(), resource(widget.findViewById(R.id.widget_background).getBackground()));

        RemoteViewsService.RemoteViewsFactory rows = rows();
        // The factory shows one row fewer than the effect list. The last row is "Marked", the
        // preset added last, and its background is the theme's icon tint drawable.
        assertEquals(EqualizerDataHelper.getInstance().getEffectList().size() - 1, rows.getCount());
        TextView last = row(rows, rows.getCount() - 1);
        assertEquals("Marked", last.getText().toString());
        assertEquals(colors.getTextColor(), last.getCurrentTextColor());
        // Drawables are compared by the resource they came from, since each inflation makes new
        // objects.
        assertEquals(resource(app.getDrawable(colors.getIconTintRes())), resource(last.getBackground()));
    }

    @Test
    public void everyThemeDrawsTheOtherPresetsReadablyAndApartFromTheCurrentOne() {
        EqualizerDataHelper.getInstance().preloadEffects();
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Other", 0, new int[0]));
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Marked", 0, new int[0]));
        for (int i = 1; i <= 12; i++) {
            // %02d pads the number, so i = 6 gives "theme_06". All twelve keys from theme_01 to
            // theme_12 are checked.
            String key = String.format("theme_%02d", i);
            ThemeManager.getInstance().setThemeName(key);
            RemoteViewsService.RemoteViewsFactory rows = rows();
            // The second-to-last row is a preset other than the current one. The pixel at the
            // center of its background bitmap stands for the fill behind its text.
            TextView other = row(rows, rows.getCount() - 2);
            Bitmap background = ((BitmapDrawable) other.getBackground()).getBitmap();
            int fill = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
            // A ratio of at least 4.5 is required. The key is passed as the failure message, so a
            // failure names the theme.
            assertTrue(key, contrast(other.getCurrentTextColor(), fill) >= 4.5);
            assertNotEquals(resource(row(rows, rows.getCount() - 1).getBackground()), resource(other.getBackground()));
        }
    }

    /**
     * Divides the lighter color's luminance by the darker one's, each plus 0.05, so the result
     * runs from 1 to 21. For example, black against white gives 1.05 / 0.05 = 21, and a color
     * against itself gives 1.
     */
    private static double contrast(int first, int second) {
        double a = luminance(first) + 0.05, b = luminance(second) + 0.05;
        return Math.max(a, b) / Math.min(a, b);
    }

    /**
     * Each 0..255 channel is scaled to 0..1 and linearized: small values are divided by 12.92, the
     * rest go through the 2.4 power curve. Red, green and blue are then weighted 0.2126, 0.7152
     * and 0.0722, so white gives 1 and black gives 0.
     */
    private static double luminance(int color) {
        double[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            // The channels are doubles, so dividing by 255 keeps the fraction.
            double c = channels[i] / 255;
            channels[i] = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * channels[0] + 0.7152 * channels[1] + 0.0722 * channels[2];
    }

    @Test
    public void tappingTheSwitchTogglesTheEffectsAndTappingAPresetAppliesIt() throws Exception {
        View widget = widgets.getViewFor(widgets.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer));
        EqualizerDataHelper data = EqualizerDataHelper.getInstance();
        // The effects are on before the tap, so the switch turning them off can be seen.
        data.setAudioEffectEnabled(true, true);
        widget.findViewById(R.id.widget_switch).performClick();
        services.run();
        assertFalse(data.isAudioEffectOn());

        final RemoteViewsService.RemoteViewsFactory rows = rows();
        data.addEqualizer(new Effect(0, "Other", 0, new int[0]));
        data.addEqualizer(new Effect(0, "Current", 0, new int[0]));
        // The factory was created before these presets were added, so it sees them only after
        // onDataSetChanged.
        rows.onDataSetChanged();
        String tapped = row(rows, 0).getText().toString();
        ListView list = widget.findViewById(R.id.widget_list);
        // The list's tag is read as the click template shared by all rows. It must carry no action
        // and be mutable, because each row's fill-in intent is merged into it on a tap.
        PendingIntent template = (PendingIntent) list.getTag();
        assertNull(shadowOf(template).getSavedIntent().getAction());
        assertTrue((shadowOf(template).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // The host lists the rows the service gives, as collection items.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                // This flag makes the row's click send its fill-in through the list's template
                // instead of firing on its own.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app, parent);
            }
        });
        // A ListView makes no child views until it is measured and laid out, so getChildAt(0)
        // would be null without this.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
        // Tapping row 0 sends the template with that row's fill-in. The service start it causes
        // applies the preset and, as asserted, turns the effects back on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        services.run();
        assertEquals(tapped, data.getCurrentEffect().getName());
        assertTrue(data.isAudioEffectOn());
    }

    @Test
    public void theAppsOwnBroadcastsRedrawIt() throws Exception {
        int id = widgets.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer);
        EqualizerDataHelper.getInstance().setAudioEffectEnabled(false, true);
        services.run();
        // With the effects off, the switch is expected at alpha 96 of 255.
        assertEquals(96, ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_switch)).getImageAlpha());

        // As the theme screen does on a tap.
        ThemeManager.getInstance().setThemeName("theme_06");
        EqualizerDataHelper.getInstance().updateWidgetState(true, false, false);
        // The redraw arrives as a partial update, which ShadowWidgetHost applies to the same view
        // that getViewFor(id) returns.
        services.run();
        Theme dark = ThemeManager.getInstance().getColorTheme();
        assertEquals(dark.getSwitchRes(), resource(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_switch)).getDrawable()));
        assertEquals(dark.getCheckboxRes(), resource(widgets.getViewFor(id).findViewById(R.id.widget_background).getBackground()));

        // Cleared so that only the refreshes caused by setEqualizer are seen.
        widgets.refreshedLists.clear();
        EqualizerDataHelper.getInstance().setEqualizer(new Effect(1, "Applied", 2, new int[0]));
        services.run();
        // Applying a preset is expected to refresh the list by its widget_list view id.
        assertEquals(R.id.widget_list, (int) widgets.refreshedLists.get(0));
    }

    private RemoteViewsService.RemoteViewsFactory rows() {
        Intent intent = new Intent(app, WidgetEqualizerService.class);
        // Each call builds a new service and factory, so the rows read the current theme and
        // presets. onCreate is called by hand, as the host would call it, before any rows are
        // asked for.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetEqualizerService.class, intent)
                .create().get().onGetViewFactory(intent);
        rows.onCreate();
        return rows;
    }

    private TextView row(RemoteViewsService.RemoteViewsFactory rows, int position) {
        // Each row is inflated under a throwaway parent and its effectText view is returned.
        return rows.getViewAt(position).apply(app, new FrameLayout(app)).findViewById(R.id.effectText);
    }

    private static int resource(Drawable drawable) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so drawables are
        // compared by their source.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
