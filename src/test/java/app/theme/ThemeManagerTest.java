/*
 * Checks that ThemeManager keeps the chosen colour theme across a simulated process restart, both
 * in its own answer and in the main screen's background. It also checks how a theme saved under an
 * older app version number is read back. Saved state is written straight into the
 * "equalizer_preference" SharedPreferences before a restart, so ThemeManager reads it when the
 * process starts.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.zenlelor.library.R;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppProcess;
import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("equalizer_preference", 0);

    @Before
    public void startAfresh() {
        AppProcess.restart();
    }

    @Test
    public void theChosenThemeSurvivesARestart() {
        ThemeManager.getInstance().setThemeName("theme_12");
        AppProcess.restart();

        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals("theme_12", ThemeManager.getInstance().getColorTheme().getKey());
        // The translucent layout's background must have been created from theme 12's drawable.
        assertEquals(R.drawable.background_12, shadowOf(main.findViewById(IdRes.translucentLayout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void themesSavedBeforeVersion279FallBackToTheme01ExceptTheme02And09() {
        // Under version 278, theme_07 falls back to theme_01 while theme_02 and theme_09 are kept;
        // under 279, theme_07 is kept.
        assertThemeAfterRestart(278, "theme_07", "theme_01");
        assertThemeAfterRestart(278, "theme_02", "theme_02");
        assertThemeAfterRestart(278, "theme_09", "theme_09");
        assertThemeAfterRestart(279, "theme_07", "theme_07");
    }

    private void assertThemeAfterRestart(int savedByVersion, String saved, String expected) {
        // commit() writes synchronously, so both values are stored before the restart reads them.
        prefs.edit().putInt("preference_app_version", savedByVersion).putString("key_preference_theme", saved).commit();
        AppProcess.restart();
        assertEquals(expected, ThemeManager.getInstance().getColorTheme().getKey());
    }
}
