/*
 * Checks Theme.forKey over the twelve keys theme_01 to theme_12. Each key must map to the class
 * with the same number, and any other key falls back to Theme01. Every theme must also have its
 * own primary colour and background, and every non-zero resource id it returns must resolve to a
 * drawable.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void eachKeyGivesItsOwnThemeAndAnyOtherKeyGivesTheme01() {
        for (int n = 1; n <= 12; n++) {
            // %02d pads to two digits, so n = 1 gives theme_01 and Theme01, and n = 12 gives
            // theme_12 and Theme12.
            String key = String.format("theme_%02d", n);
            Theme theme = Theme.forKey(key);
            assertEquals(String.format("app.theme.Theme%02d", n), theme.getClass().getName());
            assertEquals(key, theme.getKey());
        }
        // A key past the range and a null key both give Theme01.
        assertEquals(Theme01.class, Theme.forKey("theme_13").getClass());
        assertEquals(Theme01.class, Theme.forKey(null).getClass());
    }

    @Test
    public void everyThemeHasItsOwnColoursAndArtThatExists() {
        Context context = RuntimeEnvironment.getApplication();
        Set<Integer> primaryColors = new HashSet<>();
        Set<Integer> backgrounds = new HashSet<>();
        for (int n = 1; n <= 12; n++) {
            Theme theme = Theme.forKey(String.format("theme_%02d", n));
            primaryColors.add(theme.getPrimaryColor());
            backgrounds.add(theme.getDrawableRes());
            // Every row, the colour arrays included, is treated as resource ids by the loop below;
            // an id of 0 is skipped as no art.
            int[][] art = {theme.getPrimaryGradient(), theme.getSolidColors(), theme.getSwitchTrackColors(),
                    theme.getButtonColors(), theme.getRippleColors(), theme.getPreviewColors(), {
                    theme.getDrawableRes(), theme.getSwitchRes(), theme.getToggleRes(), theme.getCheckboxRes(),
                    theme.getRadioRes(), theme.getPressedRes(), theme.getSliderRes(), theme.getAppIconRes(context),
                    theme.getIconTintRes(), theme.getLabelRes(), theme.getSplashRes(context), theme.getDecorRes()}};
            for (int[] ids : art) {
                for (int id : ids) {
                    if (id != 0) {
                        assertNotNull(theme.getKey() + " " + id, ContextCompat.getDrawable(context, id));
                    }
                }
            }
        }
        // Twelve distinct values in each set means no two themes share a primary colour or a
        // background.
        assertEquals(12, primaryColors.size());
        assertEquals(12, backgrounds.size());
    }
}
