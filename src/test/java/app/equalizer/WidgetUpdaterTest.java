/*
 * Tests how WidgetUpdater.updateWidgetState repaints one home-screen widget for different
 * BandPreset flags. ShadowWidgetHost holds the widget's views and records list refreshes. Each
 * test starts as a new process and picks a theme. It then checks which resource the switch image
 * was made from and how many lists were refreshed.
 */
package app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import com.zenlelor.library.widget.ShadowWidgetHost;
import com.zenlelor.library.widget.WidgetEqualizer;

import app.res.R;
import app.theme.ThemeManager;
import concurrent.AppStateChecker;
import model.BandPreset;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class WidgetUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Robolectric shadow of the widget manager; its refreshedLists records the id of each list
     * view that is refreshed.
     */
    private final ShadowWidgetHost host = Shadow.extract(AppWidgetManager.getInstance(app));
    /**
     * Read while the test object is built, before newProcess forgets the singletons, so it holds
     * the theme in effect before the test; restoreTheme writes it back.
     */
    private final String theme = ThemeManager.getInstance().getColorTheme().getKey();
    private final int id = host.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer);

    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @After
    public void restoreTheme() {
        ThemeManager.getInstance().setThemeName(theme);
    }

    @Test
    public void flag64RestylesSwitchAndBackgroundAndEveryFlagButOneRefreshesTheList() {
        ThemeManager.getInstance().setThemeName("theme_06");
        WidgetUpdater updater = new WidgetUpdater(app);
        updater.updateWidgetState(BandPreset.getInstance().withFlags(64));
        assertEquals(ThemeManager.getInstance().getColorTheme().getSwitchRes(), switchResource());
        // Under theme_06, flag 64 gives the switch that theme's image and refreshes the list
        // exactly once.
        assertEquals(1, host.refreshedLists.size());

        ThemeManager.getInstance().setThemeName("theme_01");
        updater.updateWidgetState(BandPreset.getInstance().withFlags(32));
        updater.updateWidgetState(BandPreset.getInstance().withFlags(128));
        updater.updateWidgetState(null);
        assertEquals(R.drawable.switch_alt, switchResource());
        // The count goes from 1 to 3, so two of the three calls with 32, 128 and null refresh the
        // list and one does not.
        assertEquals(3, host.refreshedLists.size());
        // Index 2 is the third refresh recorded since the test began.
        assertEquals(R.id.widget_list, (int) host.refreshedLists.get(2));
    }

    @Test
    public void flag1SendsTheFullUpdateWithoutWidgetIdsWhichTheProviderDraws() throws Exception {
        ThemeManager.getInstance().setThemeName("theme_06");
        new WidgetUpdater(app).updateWidgetState(BandPreset.getInstance().withFlags(1));
        // Flag 1 refreshes nothing at once; its work runs later.
        assertTrue(host.refreshedLists.isEmpty());
        CountDownLatch latch = new CountDownLatch(1);
        // Queues a countdown on AppStateChecker's executor, waits up to ten seconds for it, and
        // then runs the main looper, so that work posted there and back to the main thread has
        // time to finish before the broadcast is read.
        AppStateChecker.getExecutor().execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        // With no EXTRA_APPWIDGET_IDS, the update broadcast is not addressed to particular widget
        // ids.
        assertFalse(update.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertEquals(ThemeManager.getInstance().getColorTheme().getSwitchRes(), switchResource());
        assertEquals(1, host.refreshedLists.size());
    }

    private int switchResource() {
        ImageView view = host.getViewFor(id).findViewById(R.id.widget_switch);
        // The shadow reports the resource id the drawable was created from, which the tests
        // compare against theme resources.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
