/*
 * Compares pixel drawings of the bass knob in three states. The first is with a boost set and
 * effects on, the second after the effect switch turns them off, and the third after the activity
 * is built again. setUp starts as a new process and opens the page. tearDown destroys the activity
 * and restores tab 0 and theme_01.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.theme.ThemeManager;

/**
 * The equalizer page of theme_09: its effect switch and the knobs it turns off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqualizerFragment2Test {
    /**
     * Replaced by each call to open; tearDown destroys whichever activity it holds last.
     */
    private ActivityController<EqualizerActivity> controller;

    @Before
    public void setUp() {
        AppProcess.restart();
        ThemeManager.getInstance().setThemeName("theme_09");
        open();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppPreferences.getInstance().setTabIndex(0);
        ThemeManager.getInstance().setThemeName("theme_01");
    }

    @Test
    public void aKnobTurnedOffByTheSwitchLooksLikeOneThatStartedOff() {
        // A boost of 0.8 moves the knob away from its rest position, so its drawing depends on the
        // value; the one-second idle lets the change show.
        EqualizerDataHelper.getInstance().setBassBoost(0.8f, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Bitmap enabled = draw(view(IdRes.bassRotate));
        view(IdRes.enableSelectBox).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(view(IdRes.bassRotate).isEnabled());
        Bitmap switchedOff = draw(view(IdRes.bassRotate));
        // Turning the effects off must change how the knob is drawn.
        assertFalse(switchedOff.sameAs(enabled));

        controller.pause().stop().destroy();
        // Releases the helper's effects as AppProcess.restart does, but leaves stored settings in
        // place for the reopened page.
        EqualizerDataHelper.getInstance().releaseAll();
        open();
        // The reopened knob must match the switched-off drawing pixel for pixel.
        assertTrue(draw(view(IdRes.bassRotate)).sameAs(switchedOff));
    }

    private void open() {
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        // Moves to page 1 without animation, then idles one second so the page can lay out.
        tabs.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private static Bitmap draw(View view) {
        // The view must already have a nonzero size, since createBitmap rejects zero. GraphicsMode
        // NATIVE makes draw produce real pixels for sameAs to compare.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
