/*
 * Drives the floating equalizer panel through Robolectric, starting EqualizerActivity once and
 * taking the floating entry from the shadow window manager. Each test opens the panel by clicking
 * that entry. Helpers send touch events to the bar, click preset chips and answer the max-volume
 * warning that EqualizerActivity shows once it receives the panel's intent. Results are read from
 * the enhancer's target gain, the music stream volume and the started-activity queue. The main
 * looper is idled after each action so that posted work finishes before the assertions.
 */
package syrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static app.equalizer.ui.VolumeControls.enhancer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.EqualizerSingleGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer.AppPreferences;
import app.floatview.FloatWindowManager;
import app.res.IdRes;
import effect.EffectManager;

/**
 * The floating panel opened from the floating entry: its bar sets the booster, its chips the
 * volume presets, its max asks first through EqualizerActivity's warning, and it opens edge
 * lighting.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingEqualizerPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<EqualizerActivity> controller;
    private View entry;

    @Before
    public void setUp() {
        // Process state is reset before the first-click flag is written, and the flag starts true;
        // the max test ends by checking that answering the warning has cleared it.
        AppProcess.restart();
        AppPreferences.getInstance().setFirstClickMaxVolume(true);
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The floating booster preference, the overlay permission and the EffectManager refresh
        // all come after the activity is set up and the looper is idle. The newest window after
        // that is taken as the floating entry.
        AppPreferences.getInstance().setFloatingBooster(true);
        ShadowSettings.setCanDrawOverlays(true);
        EffectManager.getInstance().refresh();
        entry = windows().get(windows().size() - 1);
    }

    @After
    public void tearDown() {
        // The floating manager is dismissed before the activity goes through pause, stop and
        // destroy.
        FloatWindowManager.getInstance().dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void barSetsTheBoosterChipsApplyPresetsAndEdgeLightingOpens() throws Exception {
        View panel = open();
        EqualizerSingleGroup chips = panel.findViewById(IdRes.floatingPresetGroup);
        // Chips 4 to 6 carry the labels 125%, 150% and 175%; chip 4 is the one tapped below.
        assertEquals("125%", ((TextView) chips.getChildAt(4)).getText().toString());
        assertEquals("150%", ((TextView) chips.getChildAt(5)).getText().toString());
        assertEquals("175%", ((TextView) chips.getChildAt(6)).getText().toString());

        // Down and up both land at the bar's middle, so the gain is expected at 500 and the value
        // label at " 50%", with its leading space.
        drag(panel, 0.5f, 0.5f);
        assertEquals(500f, enhancer().getTargetGain(), 0f);
        assertEquals(" 50%", ((TextView) panel.findViewById(IdRes.floatingValue)).getText().toString());

        // The 125% chip sets the music stream to 15 and the gain to 190, replacing the 500 left by
        // the drag.
        chip(panel, 4);
        assertEquals(15, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(190f, enhancer().getTargetGain(), 0f);

        panel.findViewById(IdRes.floatingEdgeLighting).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityEdgeLighting.class.getName(), started.getComponent().getClassName());
        // Opening edge lighting also takes the panel's root view out of the window manager.
        assertFalse(windows().contains(panel.getRootView()));
    }

    @Test
    public void maxAsksFirstSafeVolumePutsBackTheLevelsContinueAppliesTheMax() throws Exception {
        View panel = open();
        // Chip 3 and then a drag from the middle to the far end send the gain to 1000 before the
        // warning is answered.
        chip(panel, 3);
        drag(panel, 0.5f, 1f);
        assertEquals(1000f, enhancer().getTargetGain(), 0f);
        // Confirming the warning leaves the volume at 15 and puts the gain back to 500.
        answerWarning(IdRes.choiceConfirm);
        assertEquals(15, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(500f, enhancer().getTargetGain(), 0f);

        // The panel is opened again; chip 1 and then the max chip at index 7 bring the warning
        // back.
        panel = open();
        chip(panel, 1);
        chip(panel, 7);
        // Cancelling keeps the max: the volume stays at 15, the gain at 1000, and the first-click
        // flag is now false.
        answerWarning(IdRes.choiceCancel);
        assertEquals(15, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1000f, enhancer().getTargetGain(), 0f);
        assertFalse(AppPreferences.getInstance().isFirstClickMaxVolume());
    }

    private View open() {
        entry.performClick();
        ShadowLooper.idleMainLooper();
        // The panel is the view tagged floatingDialogBg inside the newest window; findViewWithTag
        // gives null if that window lacks it.
        return windows().get(windows().size() - 1).findViewWithTag("floatingDialogBg");
    }

    /**
     * A finger put down at one fraction of the bar and lifted at another.
     */
    private static void drag(View panel, float from, float to) {
        View bar = panel.findViewById(IdRes.floatingSeekBar);
        // All three events share one timestamp and the bar's vertical middle, and only x changes
        // as a fraction of the bar's width. For example, 0.5 to 1 goes from the middle to the
        // right edge.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    private static void chip(View panel, int index) {
        ((EqualizerSingleGroup) panel.findViewById(IdRes.floatingPresetGroup)).getChildAt(index).performClick();
        // Idling lets the work the click posted to the main looper run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The panel hands its max to EqualizerActivity, whose warning gets the given button.
     */
    private void answerWarning(int button) {
        // The clock is advanced 200 ms so that a delayed activity start has happened before the
        // queue is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent toMax = shadowOf(app).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), toMax.getComponent().getClassName());
        // The intent goes to the running activity through newIntent instead of launching a second
        // one, so the warning is found in this controller's fragment manager.
        controller.newIntent(toMax);
        ShadowLooper.idleMainLooper();
        // The warning is found by the tag DialogMaxVolume, and the button is clicked in its
        // Dialog's view.
        Fragment warning = controller.get().getSupportFragmentManager().findFragmentByTag("DialogMaxVolume");
        ((ChoiceDialog) warning).getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // These are the views the shadow window manager holds; callers take the last one as the
        // newest.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }
}
