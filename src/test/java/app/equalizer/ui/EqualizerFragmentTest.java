/*
 * Robolectric tests for the equalizer page, tab 1, and for the preset list, the preset name label
 * and the add-preset dialog in the hosting activity. Effect state is checked on the real audiofx
 * objects, read from static fields of the effect helper classes by engine(). restart() destroys
 * the activity, releases every effect and opens the page again, so values that survive it must
 * come from saved state. openPage switches to page 1 without animation, and the preset tests set
 * the shared helper through withPresets before they use it.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.equalizer.ui.VolumeControls.capture;
import static app.equalizer.ui.VolumeControls.level;

import android.Manifest;
import android.app.Application;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.rotate2.RotateView;
import com.zenlelor.library.view.seekbar.SeekBarBase;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.AppProcess;
import app.equalizer2.DeviceEqualizer;
import com.prisario.equalizer.entity.Effect;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.res.R;
import effect.BassBoostHelper;
import effect.ModeHelper;
import effect.VirtualizerHelper;
import effect.VisualizerHelper;

/**
 * The equalizer page of the default themes: master switch, band sliders, bass and virtualizer
 * knobs and the visualizers, through EqualizerDataHelper to the audiofx effects.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {
    /**
     * Used to resolve the refusal message shown by the add dialog.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<EqualizerActivity> controller;
    private EqualizerFragment page;
    /**
     * Assigned only in withPresets; tests that never call it leave it null.
     */
    private EqualizerDataHelper helper;

    @Before
    public void setUp() throws Exception {
        AppProcess.restart();
        openPage();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Returns the saved tab index to 0, the value the other page tests also set before they
        // open.
        AppPreferences.getInstance().setTabIndex(0);
    }

    @Test
    public void masterSwitchTurnsEveryEffectOffAndOnAcrossARestart() throws Exception {
        SelectBox master = view(IdRes.presetBox);
        // The master switch starts on, with the equalizer engine enabled.
        assertTrue(master.isSelected());
        assertTrue(this.<Equalizer>engine(ModeHelper.class, "equalizer").getEnabled());

        master.performClick();
        assertEffectsEnabled(false);

        // A restart must keep the master switch off, both in the switch state and in every engine.
        restart();
        assertFalse(this.<SelectBox>view(IdRes.presetBox).isSelected());
        assertEffectsEnabled(false);

        this.<SelectBox>view(IdRes.presetBox).performClick();
        assertEffectsEnabled(true);
    }

    @Test
    public void bandSliderSetsTheEqualizerBandLevel() throws Exception {
        RecyclerView bands = view(IdRes.effectList);
        SeekBarBase band = bands.getChildAt(1).findViewById(R.id.bandSeekBar);
        // Slider 750 of 1000 on a −1500..1500 range gives 750 / 1000 × 3000 − 1500 = 750 mB for
        // band 1, the second band.
        band.updateProgress(750, true);
        // 750 of 1000 on -1500..1500 mB
        assertEquals(750, this.<Equalizer>engine(ModeHelper.class, "equalizer").getBandLevel((short) 1));
    }

    @Test
    public void knobsSetBassAndVirtualizerStrengthKeptAcrossARestart() throws Exception {
        // Angles are passed straight to the page listener; strength is angle × 10, so 60 gives 600
        // and 30 gives 300.
        page.onAngleChanged(this.<RotateView>view(IdRes.bassRotate), 60);
        page.onAngleChanged(this.<RotateView>view(IdRes.virtualizerRotate), 30);
        assertEquals(600, this.<BassBoost>engine(BassBoostHelper.class, "bassBoost").getRoundedStrength());
        assertEquals(300, this.<Virtualizer>engine(VirtualizerHelper.class, "virtualizer").getRoundedStrength());

        restart();
        // Lets a second of posted work run after reopening, before the restored strengths and knob
        // positions are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(600, this.<BassBoost>engine(BassBoostHelper.class, "bassBoost").getRoundedStrength());
        assertEquals(300, this.<Virtualizer>engine(VirtualizerHelper.class, "virtualizer").getRoundedStrength());
        assertTrue(this.<Virtualizer>engine(VirtualizerHelper.class, "virtualizer").getEnabled());
        assertEquals(60, this.<RotateView>view(IdRes.bassRotate).getProgress());
        assertEquals(30, this.<RotateView>view(IdRes.virtualizerRotate).getProgress());
    }

    @Test
    public void visualizersMoveWithTheAudioOnlyWhileTheRecordPermissionIsHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the first-permissions flag must both be in place before the page is
        // rebuilt, so the old activity is destroyed and the page reopened.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppPreferences.getInstance().setFirstPermissions(true);
        controller.pause().stop().destroy();
        openPage();
        Visualizer visualizer = engine(VisualizerHelper.class, "visualizer");
        assertTrue(visualizer.getEnabled());

        capture((byte) 100);
        // level() reads each visualizer view's current level; both must react to the sample.
        assertTrue(level(page.leftVisualizer) > 0);
        assertTrue(level(page.rightVisualizer) > 0);

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Pause then resume makes the page check the permission again; with it denied, the
        // visualizer engine and the stored flag are both turned off.
        controller.pause().resume();
        assertFalse(visualizer.getEnabled());
        assertFalse(EqualizerDataHelper.getInstance().isVisualizerEnabled());
    }

    private void openPage() {
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        // false switches to the equalizer tab without animation, and the looper run that follows
        // lets its fragment be created.
        tabs.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();
        page = (EqualizerFragment) tabs.getPageFragment(1);
    }

    /**
     * Closes the app and starts it again; the effects are set up anew from the saved values.
     */
    private void restart() {
        controller.pause().stop().destroy();
        // Released between destroy and reopen, so that any effect seen afterwards was built again.
        EqualizerDataHelper.getInstance().releaseAll();
        openPage();
    }

    private void assertEffectsEnabled(boolean enabled) throws Exception {
        // Checks the stored on/off flag and each engine separately, because they could disagree.
        assertEquals(enabled, EqualizerDataHelper.getInstance().isAudioEffectOn());
        assertEquals(enabled, this.<Equalizer>engine(ModeHelper.class, "equalizer").getEnabled());
        assertEquals(enabled, this.<BassBoost>engine(BassBoostHelper.class, "bassBoost").getEnabled());
        assertEquals(enabled, this.<Virtualizer>engine(VirtualizerHelper.class, "virtualizer").getEnabled());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) page.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T> T engine(Class<?> helper, String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the helper's field is renamed;
        // field.get(null) works only because these fields are static.
        Field field = helper.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    @Test
    public void choosingAPresetFromThePresetListPlaysItAndShowsItsName() {
        EqualizerActivity activity = withPresets();
        click(activity.findViewById(IdRes.effectName));
        // The popup's content view wraps a container whose children are the preset rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        // The activity overlay is shown while the preset list is open.
        assertTrue(activity.getOverlay().isShowing());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        // Custom comes first, then the saved presets in the order they were added.
        assertEquals("[Custom, Rock, Jazz]", names.toString());

        click(rows.getChildAt(1));
        assertEquals("Rock", ((TextView) activity.findViewById(IdRes.effectName)).getText().toString());
        // Rock's first two bands are 600 and 300, so choosing it sets those levels on the playing
        // equalizer.
        assertEquals(600, DeviceEqualizer.playing().getBandLevel((short) 0));
        assertEquals(300, DeviceEqualizer.playing().getBandLevel((short) 1));
    }

    @Test
    public void aBandEditThatMatchesAnotherSavedPresetShowsThatPresetsName() {
        EqualizerActivity activity = withPresets();
        // Rock Live differs from Rock only in band 1 (750 against 300).
        helper.addEqualizer(new Effect(0, "Rock Live", 0, new int[]{600, 750, 0, 200, 500}));
        // Index 1 is Rock, since index 0 is Custom.
        helper.setEqualizer((Effect) helper.getEffectList().get(1));
        ShadowLooper.idleMainLooper();
        TextView name = activity.findViewById(IdRes.effectName);
        assertEquals("Rock", name.getText().toString());

        RecyclerView bands = view(IdRes.effectList);
        bands.getChildAt(1).<SeekBarBase>findViewById(R.id.bandSeekBar).updateProgress(750, true);
        // Moving band 1 to 750 makes the curve equal Rock Live, so the label follows the matching
        // preset.
        assertEquals("Rock Live", name.getText().toString());
    }

    @Test
    public void theAddDialogSavesTheCustomCurveUnderAFreeName() {
        EqualizerActivity activity = withPresets();
        // Selects Custom and gives it a band-0 level of 700 that no saved preset has.
        helper.setEqualizer((Effect) helper.getEffectList().get(0));
        helper.setEqualizerBand(0, 700);
        ShadowLooper.idleMainLooper();

        String refused = context.getString(R.string.dlg_effect_name_invalid);
        // A blank name is refused with a toast.
        addPreset(activity, " ");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Clears the toast so that the next check reads the refusal of "Rock" and not the one left
        // over from the blank name.
        ShadowToast.reset();
        addPreset(activity, "Rock");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // After both refusals the list still holds only Custom, Rock and Jazz.
        assertEquals(3, helper.getEffectList().size());

        // Surrounding spaces are trimmed, and the new preset is added at index 3 with the edited
        // curve.
        addPreset(activity, " Mine ");
        Effect mine = (Effect) helper.getEffectList().get(3);
        assertEquals("Mine", mine.getName());
        assertEquals(700, mine.getBands()[0]);
        assertEquals("Mine", ((TextView) activity.findViewById(IdRes.effectName)).getText().toString());
        // Once the curve is saved, the add button is disabled.
        assertFalse(activity.findViewById(IdRes.addButton).isEnabled());
    }

    /**
     * Adds the presets Rock and Jazz to the app open on the equalizer page.
     */
    private EqualizerActivity withPresets() {
        helper = EqualizerDataHelper.getInstance();
        helper.addEqualizer(new Effect(0, "Rock", 0, new int[]{600, 300, 0, 200, 500}));
        helper.addEqualizer(new Effect(0, "Jazz", 0, new int[]{300, 0, 200, 300, 400}));
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private void addPreset(EqualizerActivity activity, String name) {
        View add = activity.findViewById(IdRes.addButton);
        // The add button must be enabled before each attempt.
        assertTrue(add.isEnabled());
        click(add);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogEdit)).setText(name);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive));
    }

    /**
     * A tap after a pause, as the page's click throttle lets through.
     */
    private static void click(View view) {
        // Idles a second before the tap and again afterwards, so that the tap's posted results are
        // in place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
