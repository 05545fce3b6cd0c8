package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.zenlelor.library.view.visualizer2.VisualizerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import app.audio.BandMath;
import app.equalizer.AppPreferences;
import app.equalizer2.EqualizerDataHelper;
import app.res.IdRes;
import app.res.R;
import effect.BassBoostHelper;
import effect.ModeHelper;
import effect.VirtualizerHelper;
import effect.VisualizerHelper;
import visualizer.bars.VisualizerRenderer;

/**
 * The equalizer page of the default themes: master switch, band sliders, bass and virtualizer
 * knobs and the visualizers, through EqualizerDataHelper to the audiofx effects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerFragmentTest.DeviceEqualizer.class, EqualizerFragmentTest.DeviceVisualizer.class})
public class EqualizerFragmentTest {
    private ActivityController<EqualizerActivity> controller;
    private EqualizerFragment page;

    /**
     * Robolectric's Equalizer has 5 bands but a level range of 0..0; this one ranges -15..15 dB.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (parameter.equals(nativeBuffer(4).putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
                return Optional.of(nativeBuffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
            }
            return super.getDefaultParameter(parameter);
        }

        private static ByteBuffer nativeBuffer(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }
    }

    /**
     * Robolectric's Visualizer has no capture size range.
     */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    @Before
    public void setUp() throws Exception {
        // The engine's state is static: start each test from a fresh init, reading the device's
        // bands again.
        EqualizerDataHelper.getInstance().releaseAll();
        BandMath.reset();
        Field bands = ModeHelper.class.getDeclaredField("bands");
        bands.setAccessible(true);
        bands.set(null, null);
        openPage();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppPreferences.getInstance().setTabIndex(0);
    }

    @Test
    public void masterSwitchTurnsEveryEffectOffAndOnAcrossARestart() throws Exception {
        SelectBox master = view(IdRes.presetBox);
        assertTrue(master.isSelected());
        assertTrue(this.<Equalizer>engine(ModeHelper.class, "equalizer").getEnabled());

        master.performClick();
        assertEffectsEnabled(false);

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
        band.updateProgress(750, true);
        // 750 of 1000 on -1500..1500 mB
        assertEquals(750, this.<Equalizer>engine(ModeHelper.class, "equalizer").getBandLevel((short) 1));
    }

    @Test
    public void knobsSetBassAndVirtualizerStrengthKeptAcrossARestart() throws Exception {
        page.onAngleChanged(this.<RotateView>view(IdRes.bassRotate), 60);
        page.onAngleChanged(this.<RotateView>view(IdRes.virtualizerRotate), 30);
        assertEquals(600, this.<BassBoost>engine(BassBoostHelper.class, "bassBoost").getRoundedStrength());
        assertEquals(300, this.<Virtualizer>engine(VirtualizerHelper.class, "virtualizer").getRoundedStrength());

        restart();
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
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppPreferences.getInstance().setFirstPermissions(true);
        controller.pause().stop().destroy();
        openPage();
        Visualizer visualizer = engine(VisualizerHelper.class, "visualizer");
        assertTrue(visualizer.getEnabled());

        ShadowVisualizer capture = shadowOf(visualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 100);
                return 0;
            }
        });
        capture.triggerDataCapture();
        assertTrue(level(page.leftVisualizer) > 0);
        assertTrue(level(page.rightVisualizer) > 0);

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        assertFalse(visualizer.getEnabled());
        assertFalse(EqualizerDataHelper.getInstance().isVisualizerEnabled());
    }

    private void openPage() {
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainTabsFragment tabs = (MainTabsFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.mainFragmentContainer);
        tabs.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();
        page = (EqualizerFragment) tabs.getPageFragment(1);
    }

    /**
     * Closes the app and starts it again; the effects are set up anew from the saved values.
     */
    private void restart() {
        controller.pause().stop().destroy();
        EqualizerDataHelper.getInstance().releaseAll();
        openPage();
    }

    private void assertEffectsEnabled(boolean enabled) throws Exception {
        assertEquals(enabled, EqualizerDataHelper.getInstance().isBassBoostOn());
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
        Field field = helper.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    private static float level(VisualizerView view) throws Exception {
        Field renderer = VisualizerView.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        Field level = VisualizerRenderer.class.getDeclaredField("level");
        level.setAccessible(true);
        return level.getFloat(renderer.get(view));
    }
}
