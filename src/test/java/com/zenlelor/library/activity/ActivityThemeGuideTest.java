/*
 * Checks the theme guide that comes before the first launch guide. Leaving with back writes no
 * first-theme flag. Picking a theme and continuing stores the theme key and writes the flag as
 * false. Both paths start FirstLaunchGuideActivity and finish the guide. The test reads the app's
 * equalizer_preference shared preferences directly. open() drains the TaskRunner and idles the
 * main looper so the grid is filled before a row is tapped.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.activity.FirstLaunchGuideActivity;
import com.zenlelor.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.AppProcess;
import app.res.IdRes;
import task.TaskRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemeGuideTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("equalizer_preference", 0);

    @Before
    public void startAfresh() {
        AppProcess.restart();
    }

    @Test
    public void guideSavesTheChosenThemeAndGoesOnToTheFirstLaunchGuide() throws Exception {
        ActivityThemeGuide guide = open();
        guide.onBackPressed();
        assertGoneOnToFirstLaunchGuide(guide);
        // Back does not write the first-theme flag at all, unlike Continue.
        assertFalse(prefs.contains("preference_first_theme_enable"));

        guide = open();
        RecyclerView grid = guide.findViewById(R.id.recycler_view);
        // Twelve themes are listed; tapping the third row, index 2, saves theme_03.
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        assertEquals("theme_03", prefs.getString("key_preference_theme", null));
        guide.findViewById(IdRes.themeGuideContinue).performClick();
        assertGoneOnToFirstLaunchGuide(guide);
        // The default of true means this passes only if Continue wrote false.
        assertFalse(prefs.getBoolean("preference_first_theme_enable", true));
    }

    private static ActivityThemeGuide open() throws InterruptedException {
        ActivityThemeGuide guide = Robolectric.buildActivity(ActivityThemeGuide.class).setup().get();
        AppProcess.drain(TaskRunner::execute);
        ShadowLooper.idleMainLooper();
        return guide;
    }

    private static void assertGoneOnToFirstLaunchGuide(ActivityThemeGuide guide) {
        assertEquals(FirstLaunchGuideActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
