package app.equalizer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlelor.library.view.visualizer2.VisualizerView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import effect.LoudnessHelper;
import effect.VisualizerHelper;
import syrenex.ChoiceDialog;
import visualizer.bars.VisualizerRenderer;

/**
 * Test support shared by the volume pages' and the floating panel's tests: the loudness enhancer
 * the app plays on, the warnings a screen shows, a touch on a knob, a capture by the app's
 * visualizer and the level its bars draw.
 */
public final class VolumeControls {

    private VolumeControls() {
    }

    public static LoudnessEnhancer enhancer() {
        return ReflectionHelpers.getStaticField(LoudnessHelper.class, "enhancer");
    }

    static List<ChoiceDialog> dialogs(FragmentActivity activity) {
        List<ChoiceDialog> found = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChoiceDialog) found.add((ChoiceDialog) fragment);
        }
        return found;
    }

    /**
     * Taps a button of the warning the activity shows, and lets the second that follows pass.
     */
    static void answer(FragmentActivity activity, int buttonId) {
        dialogs(activity).get(0).getDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The level a bar visualizer draws.
     */
    static float level(VisualizerView view) {
        VisualizerRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        return ReflectionHelpers.getField(renderer, "level");
    }

    /**
     * The app's visualizer captures an FFT frame whose every byte is value.
     */
    static void capture(final byte value) {
        ShadowVisualizer capture = shadowOf(ReflectionHelpers.<Visualizer>getStaticField(VisualizerHelper.class, "visualizer"));
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, value);
                return 0;
            }
        });
        capture.triggerDataCapture();
    }
}
