/*
 * Follows a theme choice from the main screen through ThemeActivity and back. The more menu and
 * the toolbar both start ThemeActivity. The theme grid lists 12 entries with the first one
 * checked. Tapping the second entry saves "theme_11", moves the check mark and repaints both open
 * screens. After a short delay, the tap also starts a notification update and broadcasts a widget
 * update.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowInsetsController;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.R;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.res.IdRes;
import concurrent.AppStateChecker;
import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startAfresh() {
        AppProcess.restart();
    }

    @Test
    public void choosingAThemeSavesItAndAppliesItToOpenScreensNotificationAndWidget() throws Exception {
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        main.findViewById(IdRes.moreTheme).performClick();
        // getNextStartedActivity consumes the intent, so the check after the toolbar click reads
        // only the toolbar's intent.
        assertEquals(ThemeActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(IdRes.toolbarTheme).performClick();
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the intent the toolbar sent, so any extras it carries reach
        // ThemeActivity.
        ThemeActivity screen = Robolectric.buildActivity(ThemeActivity.class, started).setup().get();
        // Pending TaskRunner work runs first and the main looper after it, so the grid has its
        // items before it is counted.
        AppProcess.drain(TaskRunner::execute);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        assertEquals(12, grid.getAdapter().getItemCount());
        // The first grid item is the theme in use at start, so only its check mark is visible.
        assertEquals(View.VISIBLE, checkMark(grid, 0));
        assertEquals(View.GONE, checkMark(grid, 1));

        // Clearing both queues makes the later checks see only the service starts and broadcasts
        // that the tap caused.
        shadowApp.clearStartedServices();
        shadowApp.clearBroadcastIntents();
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The second grid item stands for theme_11, and it is saved under key_preference_theme in
        // the equalizer_preference file.
        assertEquals("theme_11", app.getSharedPreferences("equalizer_preference", 0).getString("key_preference_theme", null));
        assertEquals(View.GONE, checkMark(grid, 0));
        assertEquals(View.VISIBLE, checkMark(grid, 1));
        assertEquals(R.drawable.background_11, backgroundRes(screen.findViewById(IdRes.theme_root)));
        // The main screen was already open, yet its translucent layout now uses the new background
        // as well.
        assertEquals(R.drawable.background_11, backgroundRes(main.findViewById(IdRes.translucentLayout)));
        // A light theme: dark status-bar icons on the main screen, from the screen and its tabs alike.
        assertTrue(main.isLightStatusBar());
        // Masks the window's system-bar appearance down to the light-status-bar bit, which must be
        // set.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                main.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);

        // The notification and widget updates come only after 150 ms of looper time and after the
        // AppStateChecker executor has been drained.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        AppProcess.drain(AppStateChecker.getExecutor());
        // Since the queue was cleared, the first service start here must be the notification
        // update action.
        assertEquals("action_update_notification", shadowApp.getNextStartedService().getAction());
        assertTrue(shadowApp.getBroadcastIntents().stream()
                .anyMatch(intent -> "android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())));
    }

    private static int checkMark(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.iv_check).getVisibility();
    }

    private static int backgroundRes(View view) {
        // The shadow drawable records the resource id it was inflated from, which lets the test
        // compare backgrounds by drawable resource.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
