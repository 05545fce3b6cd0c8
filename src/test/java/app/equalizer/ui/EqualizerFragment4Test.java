/*
 * Robolectric tests for EqualizerFragment4, the page 0 that theme_09 installs, covering the places
 * where its behaviour departs from the default volume page. setUp selects the theme before the
 * activity is built, grants RECORD_AUDIO, marks the first permission prompt as done and reports
 * music as active, so the visualizers have a feed when the page opens. Unlike EqualizerFragment3,
 * the bar and knob here run on a 0..1000 scale. tearDown destroys the activity and then puts
 * theme_01 back.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.equalizer.ui.VolumeControls.answer;
import static app.equalizer.ui.VolumeControls.capture;
import static app.equalizer.ui.VolumeControls.dialogs;
import static app.equalizer.ui.VolumeControls.enhancer;
import static app.equalizer.ui.VolumeControls.touch;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate.RotateViewBase;
import com.zenlelor.library.view.seekbar.HorizontalSeekBarBase;
import com.zenlelor.library.view.seekbar.HorizontalSeekBarRect;
import com.zenlelor.library.view.visualizer.VisualizerViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.res.IdRes;
import app.res.R;
import app.theme.ThemeManager;

/**
 * The volume page of theme_09, where its rules differ from the default page: the visualizer
 * feed, the loudness restored after the max-volume warning and the warning guard.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragment4Test {
    private ActivityController<EqualizerActivity> controller;
    private EqualizerFragment4 page;

    @Before
    public void setUp() {
        AppProcess.restart();
        // Must precede buildActivity, because the theme in force when the tabs are built decides
        // which class page 0 uses.
        ThemeManager.getInstance().setThemeName("theme_09");
        AppPreferences.getInstance().setFirstClickMaxVolume(true);
        AppPreferences.getInstance().setTabIndex(0);
        AppPreferences.getInstance().setFirstPermissions(true);
        // Granted before the activity starts so the page can hook up the visualizer when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        page = (EqualizerFragment4) tabs.getPageFragment(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ThemeManager.getInstance().setThemeName("theme_01");
    }

    @Test
    public void visualizersMoveWhileThePageIsShown() throws Exception {
        // Feeds a captured sample of byte value 100 to the visualizer path.
        capture((byte) 100);
        // The private level field of VisualizerViewBase is read reflectively; a positive value
        // means the view reacted to the sample.
        Field level = VisualizerViewBase.class.getDeclaredField("level");
        level.setAccessible(true);
        assertTrue(level.getFloat(view(R.id.left_visualizer)) > 0);
        assertTrue(level.getFloat(view(R.id.right_visualizer)) > 0);
    }

    @Test
    public void safeAfterAMaxWarningPutsTheBarAndTheKnobBackWhereTheTouchBegan() throws Exception {
        HorizontalSeekBarBase bar = view(R.id.volume_seek_bar);
        // 600 of 1000 on this bar's scale.
        bar.setProgressInternal(600, true);
        // Loudness knob at 1000, its full value, before the bar drag begins.
        page.onProgressChanged(this.<RotateViewBase>view(R.id.rotate_volume), 1000);
        page.onStartTrackingTouch(bar);
        bar.setProgressInternal(bar.getMax(), true);
        page.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        answer(controller.get(), IdRes.choiceConfirm);
        // The safe answer returns the bar to 600, where the touch began.
        assertEquals(600, bar.getProgress());

        chip(3);
        RotateViewBase knob = view(R.id.rotate_volume);
        knob.setProgressWithoutAnimation(300);
        touch(knob, MotionEvent.ACTION_DOWN);
        page.onProgressChanged(knob, 1000);
        knob.setProgressWithoutAnimation(1000);
        touch(knob, MotionEvent.ACTION_UP);
        // Full gain is applied during the drag, before the warning is answered.
        assertEquals(1000f, enhancer().getTargetGain(), 0f);

        answer(controller.get(), IdRes.choiceConfirm);
        // On this page the gain equals the knob's progress one to one, so the 300 at touch-down
        // becomes 300 gain, rather than the ×10 used on the default page.
        assertEquals(300f, enhancer().getTargetGain(), 0f);
        assertEquals(300, knob.getProgress());
    }

    @Test
    public void maxChipWarnsOnceWhileTheWarningIsUp() {
        chip(7);
        chip(7);
        // A second tap on the max chip while the warning is open still leaves exactly one dialog.
        assertEquals(1, dialogs(controller.get()).size());
    }

    @Test
    @Config(qualifiers = "ar")
    public void inARightToLeftLayoutTheVolumeSegmentsSpanTheTrackExactly() {
        HorizontalSeekBarRect bar = view(R.id.volume_seek_bar);
        // Starts inverted (left at +MAX, right at −MAX) so that the first rectangle drawn replaces
        // both edges; after that, min and max widen them into the union of all drawn rectangles.
        final RectF drawn = new RectF(Float.MAX_VALUE, 0, -Float.MAX_VALUE, 0);
        // The recording Canvas overrides only drawRect(RectF, Paint); every other draw call goes
        // to the plain Canvas and is not measured.
        bar.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.left = Math.min(drawn.left, rect.left);
                drawn.right = Math.max(drawn.right, rect.right);
            }
        });
        // trackRect3 is private, so it is read through ReflectionHelpers.
        RectF track = ReflectionHelpers.getField(bar, "trackRect3");
        // Half a pixel of tolerance absorbs rounding in the segment layout.
        assertEquals(track.left, drawn.left, 0.5f);
        assertEquals(track.right, drawn.right, 0.5f);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) page.getView().findViewById(id);
    }

    private void chip(int index) {
        // This theme's chips sit in flow_layout instead of the default page's eq_group.
        this.<EqualizerSingleGroup>view(R.id.flow_layout).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }
}
