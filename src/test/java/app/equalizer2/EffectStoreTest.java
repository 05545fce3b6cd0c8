/*
 * Tests the equalizer preset list kept by EqualizerDataHelper. start() restarts the process and
 * calls init() on the helper, and calling start() again inside a test stands for an app restart
 * that reloads what was saved. Presets are added through addEqualizer. assertPlaying checks the
 * current preset by name, and then compares each band level on the Equalizer that ModeHelper
 * holds.
 */
package app.equalizer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.audiofx.Equalizer;

import app.AppProcess;
import com.prisario.equalizer.entity.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppProcess.restart();
        // init loads the stored preset list and choice, so a second call after a restart shows
        // what survived.
        EqualizerDataHelper.getInstance().init();
    }

    @Test
    public void nextAndPreviousStepThroughThePresetsPastTheCustomCurve() {
        addPresets();
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        // Starting from Custom, switchEqualizer(false) steps to Rock, then to Jazz, and then wraps
        // back to Rock, never returning to Custom; switchEqualizer(true) steps back from Rock to
        // Jazz.
        helper.setEqualizer(effect("Custom"));

        helper.switchEqualizer(false);
        assertPlaying("Rock", 600, 300, 0, 200, 500);
        helper.switchEqualizer(false);
        assertPlaying("Jazz", 300, 0, 200, 300, 400);
        helper.switchEqualizer(false);
        assertPlaying("Rock", 600, 300, 0, 200, 500);
        helper.switchEqualizer(true);
        assertPlaying("Jazz", 300, 0, 200, 300, 400);
    }

    @Test
    public void presetsTheirOrderAndTheChosenOneSurviveARestart() {
        addPresets();
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        helper.setEqualizer(effect("Rock"));
        List<Effect> shown = helper.getEffectList();
        // The first entry is dropped from the shown list, and the new first entry is moved to the
        // end. After the restart the order reads Custom, Jazz, Rock.
        shown.remove(0);
        shown.add(shown.remove(0));
        helper.setEffectList(shown);

        start();
        assertEquals("[Custom, Jazz, Rock]", names());
        assertPlaying("Rock", 600, 300, 0, 200, 500);
    }

    @Test
    public void deletingTheChosenPresetKeepsItsCurveAsTheCustomOne() {
        addPresets();
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        // Jazz was added last and so is playing; removing Rock leaves Jazz playing.
        helper.removeEqualizer(effect("Rock"));
        assertPlaying("Jazz", 300, 0, 200, 300, 400);

        // Removing the playing Jazz leaves only Custom, which takes over Jazz's levels (300, 0,
        // 200, 300, 400) and keeps them after a restart.
        helper.removeEqualizer(effect("Jazz"));
        assertEquals("[Custom]", names());
        assertPlaying("Custom", 300, 0, 200, 300, 400);
        start();
        assertPlaying("Custom", 300, 0, 200, 300, 400);
    }

    /**
     * Adds Rock and Jazz, as the page's add dialog does; the last one added plays.
     */
    private static void addPresets() {
        // Each preset is built with its name and five band levels in millibels, from the lowest
        // band up.
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Rock", 0, new int[]{600, 300, 0, 200, 500}));
        EqualizerDataHelper.getInstance().addEqualizer(new Effect(0, "Jazz", 0, new int[]{300, 0, 200, 300, 400}));
    }

    private Effect effect(String name) {
        for (Object item : EqualizerDataHelper.getInstance().getEffectList()) {
            // Names are read through a Context, so lookups compare the displayed name.
            if (name.equals(((Effect) item).getName(context))) {
                return (Effect) item;
            }
        }
        // Fails the test with the name of the preset that could not be found.
        throw new AssertionError(name + " is not listed");
    }

    private String names() {
        List<String> names = new ArrayList<>();
        for (Object item : EqualizerDataHelper.getInstance().getEffectList()) {
            names.add(((Effect) item).getName(context));
        }
        return names.toString();
    }

    /**
     * The current preset is the named one and its levels are on the device's Equalizer.
     */
    private void assertPlaying(String name, int... levels) {
        Effect current = EqualizerDataHelper.getInstance().getCurrentEffect();
        assertEquals(name, current.getName(context));
        Equalizer equalizer = DeviceEqualizer.playing();
        int[] playing = new int[levels.length];
        // The band index is a short because getBandLevel takes one; bands are read from 0 up to
        // the count of expected levels.
        for (short i = 0; i < levels.length; i++) {
            playing[i] = equalizer.getBandLevel(i);
        }
        assertArrayEquals(levels, playing);
    }
}
