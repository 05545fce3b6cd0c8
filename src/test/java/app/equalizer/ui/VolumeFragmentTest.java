/*
 * setUp switches to theme_02, arms the first-max-click warning, selects tab 0, builds the activity
 * and takes page 0 as the VolumeFragment. The tests then call the page's listener methods or touch
 * its knob and bar, and read the results from the AudioManager, from the app's LoudnessEnhancer
 * through VolumeControls, and from the ChoiceDialog warnings. tearDown destroys whichever activity
 * is current and sets the theme name back to theme_01.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.equalizer.ui.VolumeControls.answer;
import static app.equalizer.ui.VolumeControls.capture;
import static app.equalizer.ui.VolumeControls.dialogs;
import static app.equalizer.ui.VolumeControls.enhancer;
import static app.equalizer.ui.VolumeControls.level;
import static app.equalizer.ui.VolumeControls.touch;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate.RotateViewBase;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;
import com.zenlelor.library.view.visualizer2.VisualizerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.theme.ThemeManager;
import event.PlayStateEvent;

/**
 * The volume page of theme_02, where its rules differ from the default page: a knob in
 * thousandths and its own max-volume warning guard.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeFragmentTest {
    private ActivityController<EqualizerActivity> controller;
    private VolumeFragment page;

    @Before
    public void setUp() {
        AppProcess.restart();
        ThemeManager.getInstance().setThemeName("theme_02");
        // With this flag set, the first tap that asks for maximum volume raises a warning instead
        // of applying it at once.
        AppPreferences.getInstance().setFirstClickMaxVolume(true);
        AppPreferences.getInstance().setTabIndex(0);
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Idling lets the tab pages attach, so getPageFragment(0) finds the volume page.
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        page = (VolumeFragment) tabs.getPageFragment(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ThemeManager.getInstance().setThemeName("theme_01");
    }

    @Test
    public void loudnessKnobIsInThousandths() throws Exception {
        // The listener is called directly, skipping any knob animation. A progress of 250 becomes
        // a target gain of exactly 250, and 1000 becomes 1000 in the next test.
        page.onProgressChanged((RotateViewBase) page.getView().findViewById(IdRes.rotateVolume), 250);
        assertEquals(250f, enhancer().getTargetGain(), 0f);
    }

    @Test
    public void maxChipWarnsOnceAndContinueAppliesTheMax() throws Exception {
        chip(7);
        // A second tap while the warning is up adds no second dialog.
        chip(7);
        assertEquals(1, dialogs(controller.get()).size());

        // Even the choiceCancel answer applies the max: the music stream reaches 15, the gain
        // reaches 1000 and the first-click flag is cleared.
        answer(controller.get(), IdRes.choiceCancel);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1000f, enhancer().getTargetGain(), 0f);
        assertFalse(AppPreferences.getInstance().isFirstClickMaxVolume());
    }

    @Test
    public void safeAfterAMaxWarningPutsTheBarAndTheKnobBackWhereTheTouchBegan() throws Exception {
        HorizontalSeekBar3 bar = page.getView().findViewById(IdRes.volumeSeekBar);
        RotateViewBase knob = page.getView().findViewById(IdRes.rotateVolume);
        // The bar starts at 60 and the knob's gain at 1000. A drag from 60 to the bar's max then
        // raises the warning when the touch ends.
        bar.setProgressInternal(60, true);
        page.onProgressChanged(knob, 1000);
        page.onStartTrackingTouch(bar);
        bar.setProgressInternal(bar.getMax(), true);
        page.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        answer(controller.get(), IdRes.choiceConfirm);
        // The confirm answer puts the bar back at 60, where the drag began.
        assertEquals(60, bar.getProgress());

        chip(3);
        // The knob sits at 300 when the touch goes down, so 300 is the start point to return to.
        knob.setProgressWithoutAnimation(300);
        touch(knob, MotionEvent.ACTION_DOWN);
        page.onProgressChanged(knob, 1000);
        knob.setProgressWithoutAnimation(1000);
        touch(knob, MotionEvent.ACTION_UP);
        answer(controller.get(), IdRes.choiceConfirm);
        // After the confirm answer, both the gain and the knob are back at 300, not at the 1000
        // the drag reached.
        assertEquals(300f, enhancer().getTargetGain(), 0f);
        assertEquals(300, knob.getProgress());
    }

    @Test
    public void barsFallBackToRestAfterAFullScaleLevelOnceTheVisualizerIsSwitchedOff() throws Exception {
        // The visualizer needs RECORD_AUDIO and the first-permissions flag. The activity is then
        // destroyed and setUp runs again, so the page is built with both in place; controller now
        // refers to the new activity that tearDown will destroy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppPreferences.getInstance().setFirstPermissions(true);
        controller.pause().stop().destroy();
        setUp();
        // The page is told that playback is on. Then a frame with every byte set to Byte.MIN_VALUE
        // drives the left bars to a level above 0.99.
        EventBus.getDefault().post(new PlayStateEvent(true));
        capture(Byte.MIN_VALUE);
        VisualizerView bars = page.getView().findViewById(IdRes.visualizerLeft);
        assertTrue(level(bars) > 0.99f);

        EqualizerDataHelper.getInstance().setVisualizerEnabled(false, true);
        // Ten seconds of looper time after the visualizer is switched off bring the level down to
        // exactly 0.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0f, level(bars), 0f);
    }

    private void chip(int index) {
        EqualizerSingleGroup group = page.getView().findViewById(IdRes.volumePresets);
        // The index is the chip's child position in the presets group; 7 is the chip that asks for
        // maximum volume.
        group.getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }
}
