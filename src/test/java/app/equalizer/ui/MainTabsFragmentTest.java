/*
 * Robolectric tests of how MainTabsFragment reacts to theme changes made through ThemeManager. The
 * first test follows page 0 across several themes: entering or leaving theme_02 or theme_09
 * replaces the page with a different fragment class, while a switch between other themes keeps the
 * same fragment instance and only re-tints it. The second test asks the ViewPager2's
 * FragmentStateAdapter to create both pages under each theme and checks their classes. Each test
 * starts from a restarted process and a freshly set-up activity.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.AppProcess;
import app.res.IdRes;
import app.theme.Theme;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class MainTabsFragmentTest {
    private EqualizerActivity main;

    @Before
    public void startTheApp() {
        AppProcess.restart();
        main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
    }

    @Test
    public void enteringOrLeavingTheme02Or09SwapsThePageWhileOtherChangesRestyleIt() {
        MainTabsFragment tabs = (MainTabsFragment) main.getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        // The default theme uses EqualizerFragment3 for page 0.
        assertTrue(tabs.getPageFragment(0) instanceof EqualizerFragment3);
        choose("theme_02");
        assertTrue(tabs.getPageFragment(0) instanceof VolumeFragment);
        choose("theme_09");
        assertTrue(tabs.getPageFragment(0) instanceof EqualizerFragment4);
        // Leaving theme_09 for theme_05 brings the EqualizerFragment3 page back.
        choose("theme_05");
        Fragment page = tabs.getPageFragment(0);
        assertTrue(page instanceof EqualizerFragment3);

        choose("theme_10");
        // Moving between two themes that both use EqualizerFragment3 keeps the same fragment
        // instance.
        assertSame(page, tabs.getPageFragment(0));
        ImageView volumeIcon = page.getView().findViewWithTag("volumeIcon");
        // The volume icon, found by its tag, takes on the new theme's primary color as its tint.
        assertEquals(Theme.forKey("theme_10").getPrimaryColor(), ImageViewCompat.getImageTintList(volumeIcon).getDefaultColor());
    }

    @Test
    public void pageClassesFollowTheThemeKey() {
        FragmentStateAdapter pages = (FragmentStateAdapter) ((ViewPager2) main.findViewById(IdRes.viewPager)).getAdapter();
        // Each row holds a theme key, the class for page 0 and the class for page 1.
        Object[][] expected = {
                {"theme_02", VolumeFragment.class, EqualizerFragment.class},
                {"theme_09", EqualizerFragment4.class, EqualizerFragment2.class},
                {"theme_12", EqualizerFragment3.class, EqualizerFragment.class},
        };
        for (Object[] row : expected) {
            choose((String) row[0]);
            // createFragment builds a fresh fragment, so only its class is compared.
            assertEquals(row[1], pages.createFragment(0).getClass());
            assertEquals(row[2], pages.createFragment(1).getClass());
        }
    }

    private static void choose(String key) {
        ThemeManager.getInstance().setThemeName(key);
        // Idles so that the listeners notified of the theme change run before the test checks the
        // pages.
        ShadowLooper.idleMainLooper();
    }
}
