/*
 * Checks that, on a screen configured at least 720dp wide, each starter of a shared screen opens
 * the tablet variant of that screen. One host activity is built after AppProcess.restart() and
 * receives every start. For each starter, assertOpens reads back the intent the host recorded and
 * compares its target class. It then builds that class from the intent and looks for a view that
 * the screen's layout must contain.
 */
package com.zenlelor.library.activity.ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.library.activity.ActivityNotificationStyle;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivityThemeGuide;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.SettingActivity;
import com.zenlelor.library.activity.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import app.AppProcess;
import app.res.IdRes;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp")
public class IpadActivitiesTest {

    @Test
    public void onATabletEachStarterOpensTheTabletScreen() {
        AppProcess.restart();
        Activity host = Robolectric.buildActivity(EqualizerActivityIpad.class).setup().get();
        // Each starter takes a Context, so the method references fit Consumer<Context>. Each start
        // is read back before the next one is made.
        assertOpens(host, EqualizerActivity::launch, EqualizerActivityIpad.class, IdRes.drawerLayout);
        assertOpens(host, SettingActivity::launch, SettingActivityIpad.class, IdRes.setting_root);
        assertOpens(host, ThemeActivity::launch, ThemeActivityIpad.class, IdRes.theme_root);
        assertOpens(host, ActivityPreset::launchActivity, ActivityPresetIpad.class, IdRes.recyclerView);
        assertOpens(host, ActivityNotificationStyle::launchActivity, ActivityNotificationStyleIpad.class, IdRes.recyclerView);
        assertOpens(host, ActivityThemeGuide::launchActivity, ActivityThemeGuideIpad.class, IdRes.themeGuideContinue);
    }

    private static void assertOpens(Activity host, Consumer<Context> starter, Class<? extends Activity> tabletScreen, int viewOfTheScreen) {
        starter.accept(host);
        // Robolectric records the start but does not launch it. getNextStartedActivity returns and
        // removes the oldest recorded intent, or null if there is none, in which case getComponent
        // would throw.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(tabletScreen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries its extras through, so the screen is set up as
        // the starter asked.
        Activity screen = Robolectric.buildActivity(tabletScreen, intent).setup().get();
        // A non-null view shows that the tablet layout was inflated, not just that the class
        // matched.
        assertNotNull(screen.findViewById(viewOfTheScreen));
    }
}
