/*
 * Checks which RemoteViews layouts NotificationHelper picks for the notification and what its
 * expanded view shows. Each test starts after AppProcess.restart(). The tests switch themes
 * through the ThemeManager singleton, so the theme in effect when the test object was created is
 * put back afterwards. Style and values are set on the singletons first. A new NotificationHelper
 * then builds the notification, and the test reads its layout ids or inflates the big view.
 */
package com.zenlelor.library.model.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.R;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String theme = ThemeManager.getInstance().getColorTheme().getKey();

    @Before
    public void newProcess() {
        AppProcess.restart();
    }

    @After
    public void restoreTheme() {
        ThemeManager.getInstance().setThemeName(theme);
    }

    @Test
    public void styleZeroShowsTheEffectLayoutsAnyOtherStyleTheVolumeLayoutsLightOrDarkAsTheTheme() {
        // Here theme_01 is expected to give the light layouts and theme_06 the dark ones. Style 0
        // picks the effect pair, and both 1 and 2 pick the volume pair.
        ThemeManager.getInstance().setThemeName("theme_01");
        assertLayouts(0, R.layout.notify_layout_v18_effect_samll_light, R.layout.notify_layout_v18_effect_large_light);
        assertLayouts(1, R.layout.notify_layout_v18_volume_samll_light, R.layout.notify_layout_v18_volume_large_light);
        assertLayouts(2, R.layout.notify_layout_v18_volume_samll_light, R.layout.notify_layout_v18_volume_large_light);
        ThemeManager.getInstance().setThemeName("theme_06");
        assertLayouts(0, R.layout.notify_layout_v18_effect_samll_dark, R.layout.notify_layout_v18_effect_large_dark);
        assertLayouts(2, R.layout.notify_layout_v18_volume_samll_dark, R.layout.notify_layout_v18_volume_large_dark);
    }

    @Test
    public void theVolumeLineNamesAndHighlightsTheButtonMatchingVolumeAndLoudness() {
        // Style 2 uses the volume layouts, which hold the volume buttons read below.
        AppPreferences.getInstance().setNotifyStyle(2);
        EqualizerDataHelper data = EqualizerDataHelper.getInstance();
        // Full volume plus loudness 0.41 is expected to read as "160%". The 160 button then takes
        // the theme's foreground color, while the others, such as 100, keep the plain text color.
        data.setAudioVolumeProgress(1f, 9);
        data.setLoudnessEnhancerValue(0.41f, true, false, 9);
        View big = bigView();
        assertEquals("160%", ((TextView) big.findViewById(R.id.notify_volume)).getText().toString());
        int selected = ((TextView) big.findViewById(R.id.notify_volume_160_text)).getCurrentTextColor();
        int normal = ((TextView) big.findViewById(R.id.notify_volume_100_text)).getCurrentTextColor();
        assertEquals(ThemeManager.getInstance().getColorTheme().getForegroundColor(), selected);
        assertEquals(ThemeManager.getInstance().getColorTheme().getTextColor(), normal);
    }

    private View bigView() {
        // apply inflates the remote layout under a throwaway parent, so texts and colors can be
        // read from real views.
        return new NotificationHelper().getNotification(app).bigContentView.apply(app, new FrameLayout(app));
    }

    private void assertLayouts(int style, int small, int big) {
        AppPreferences.getInstance().setNotifyStyle(style);
        Notification notification = new NotificationHelper().getNotification(app);
        // The layout ids are compared without inflating anything.
        assertEquals(small, notification.contentView.getLayoutId());
        assertEquals(big, notification.bigContentView.getLayoutId());
    }
}
