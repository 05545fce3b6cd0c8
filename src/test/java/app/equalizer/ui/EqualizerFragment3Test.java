/*
 * Robolectric tests that drive EqualizerFragment3, either through its views or by calling its
 * listener methods directly, and then read the outcome from the music stream volume, from the
 * loudness enhancer returned by VolumeControls.enhancer() and from the warning dialogs counted by
 * VolumeControls.dialogs(). setUp restarts the app process, turns the first-click max-volume flag
 * on and opens the activity with the saved tab at 0. It then takes page 0 from MainTabsFragment,
 * so every test begins on this page with the warning armed. The view and chip helpers look
 * controls up by id inside the page's own view, and chip idles the main looper after each tap.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.equalizer.ui.VolumeControls.answer;
import static app.equalizer.ui.VolumeControls.dialogs;
import static app.equalizer.ui.VolumeControls.enhancer;
import static app.equalizer.ui.VolumeControls.touch;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlelor.library.R;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.rotate2.RotateView;
import com.zenlelor.library.view.seekbar.HorizontalSeekBar3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;

/**
 * The volume page of the default themes: volume bar, preset chips, mute, loudness knob and the
 * max-volume warning, through EqualizerDataHelper to the music stream and the loudness enhancer.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragment3Test {
    /**
     * Owns the activity's lifecycle; tearDown takes it down through pause, stop and destroy in
     * that order.
     */
    private ActivityController<EqualizerActivity> controller;
    private AudioManager audio;
    private EqualizerFragment3 page;

    @Before
    public void setUp() {
        // Runs before the preference writes below so that they are made against the restarted
        // process state.
        AppProcess.restart();
        // With this flag set, the first choice of maximum volume raises the warning instead of
        // applying at once, which two of the tests below rely on.
        AppPreferences.getInstance().setFirstClickMaxVolume(true);
        // Tab 0 is the page that setUp fetches with getPageFragment(0).
        AppPreferences.getInstance().setTabIndex(0);
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Lets posted work such as fragment creation run, so the page exists before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        page = (EqualizerFragment3) tabs.getPageFragment(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void volumeBarChipsMuteAndKnobSetTheSound() throws Exception {
        // A bar position of 60 out of 100 on a stream whose full volume is 15 (see the chip 5
        // check) gives 60 × 15 / 100 = 9.
        HorizontalSeekBar3 bar = view(R.id.volume_bar);
        bar.setProgressInternal(60, true);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Mute remembers 60 % and restores it.
        view(R.id.mute).performClick();
        // Unmuting must bring back the 9 that belonged to 60 %, not some fixed default.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        view(R.id.mute).performClick();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Chip 5 is 150 %: full volume and loudness 0.35, +3.5 dB.
        chip(5);
        assertEquals("150%", ((TextView) this.<EqualizerSingleGroup>view(R.id.eq_group).getChildAt(5)).getText().toString());
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The loudness fraction shows up as gain × 1000, so 0.35 becomes 350.
        assertEquals(350f, enhancer().getTargetGain(), 0f);
        assertTrue(enhancer().getEnabled());

        // Calls the knob listener directly with angle 80, so 0.8 loudness and 800 gain follow
        // without simulating a drag.
        page.onAngleChanged(this.<RotateView>view(R.id.rotate), 80);
        assertEquals(800f, enhancer().getTargetGain(), 0f);
        assertEquals(0.8f, EqualizerDataHelper.getInstance().getLoudnessValue(), 0f);
    }

    @Test
    public void maxChipAsksFirstAndAppliesOnlyOnContinue() throws Exception {
        // Chip 3 is chosen first so that the page holds a non-maximum choice when the max chip 7
        // is tapped.
        chip(3);
        chip(7);
        // A second tap while the warning is up shows no second warning.
        chip(7);
        // The duplicate tap while the warning is still open must not stack a second dialog.
        assertEquals(1, dialogs(controller.get()).size());
        // Nothing is applied while the warning waits for an answer.
        assertEquals(0f, enhancer().getTargetGain(), 0f);

        // The choiceConfirm answer keeps the safe level: gain stays 0 and the flag stays set, so
        // the next max choice warns again.
        answer(controller.get(), IdRes.choiceConfirm);
        assertEquals(0f, enhancer().getTargetGain(), 0f);
        assertTrue(AppPreferences.getInstance().isFirstClickMaxVolume());

        chip(7);
        // The choiceCancel answer is the one that goes ahead: full volume, full loudness gain
        // 1000, the flag cleared and chip 7 selected.
        answer(controller.get(), IdRes.choiceCancel);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1000f, enhancer().getTargetGain(), 0f);
        assertFalse(AppPreferences.getInstance().isFirstClickMaxVolume());
        assertTrue(this.<EqualizerSingleGroup>view(R.id.eq_group).getChildAt(7).isSelected());
    }

    @Test
    public void safeAfterAMaxWarningPutsTheBarAndTheKnobBackWhereTheTouchBegan() throws Exception {
        HorizontalSeekBar3 bar = view(R.id.volume_bar);
        bar.setProgressInternal(60, true);
        // The knob is put at full loudness before the drag, so the warning below is triggered by
        // the bar alone.
        page.onAngleChanged(this.<RotateView>view(R.id.rotate), 100);
        // Start and stop tracking bracket the drag to maximum, the way a finger would, so that the
        // page records 60 as the position where the touch began.
        page.onStartTrackingTouch(bar);
        bar.setProgressInternal(bar.getMax(), true);
        page.onStopTrackingTouch(bar);
        // The warning is posted, so the looper must run before the dialog can be answered.
        ShadowLooper.idleMainLooper();
        answer(controller.get(), IdRes.choiceConfirm);
        // Choosing the safe answer rolls the bar back to its touch-down position of 60 and the
        // stream back to 9.
        assertEquals(60, bar.getProgress());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        chip(3);
        RotateView knob = view(R.id.rotate);
        // Set without animation so that the knob reads 40 at touch-down; the loudness listener is
        // not called by this step.
        knob.setProgressWithoutAnimation(40);
        touch(knob, MotionEvent.ACTION_DOWN);
        page.onAngleChanged(knob, 100);
        knob.setProgressWithoutAnimation(100);
        touch(knob, MotionEvent.ACTION_UP);
        // During the drag the full gain is applied straight away; only the answer decides whether
        // it stays.
        assertEquals(1000f, enhancer().getTargetGain(), 0f);

        answer(controller.get(), IdRes.choiceConfirm);
        // The safe answer restores the touch-down knob position of 40, that is 40 × 10 = 400 gain.
        assertEquals(400f, enhancer().getTargetGain(), 0f);
        assertEquals(40, knob.getProgress());
    }

    @Test
    public void aVolumeChangeFromTheNotificationShowsOnThePage() {
        // Starts the service with the notification's max-volume action, outside the page, to check
        // that the page follows the stream.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqualizerService.class).setAction("ACTION_CHANGE_VOLUME_MAX");
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(EqualizerService.class, intent).startCommand(0, 1);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(100, this.<HorizontalSeekBar3>view(R.id.volume_bar).getProgress());
        assertEquals(100, this.<RotateView>view(R.id.rotate).getProgress());
        // Full volume also selects the max chip 7 on the page.
        assertTrue(this.<EqualizerSingleGroup>view(R.id.eq_group).getChildAt(7).isSelected());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) page.getView().findViewById(id);
    }

    private void chip(int index) {
        this.<EqualizerSingleGroup>view(R.id.eq_group).getChildAt(index).performClick();
        // Idles so that posted results of the tap, such as the warning dialog, exist before the
        // test asserts.
        ShadowLooper.idleMainLooper();
    }
}
