package effect;

import android.media.audiofx.Visualizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.event.EqualizerEvent;
import event.EffectData;

/**
 * Visualizer on the output mix (session 0; needs RECORD_AUDIO). Each FFT capture becomes the
 * magnitude of every bin, 0..FULL, handed to the registered listeners.
 */
public class VisualizerHelper {
    /**
     * The level of a full magnitude. The bars ease a level up, so that about 0.9 already draws as
     * full, and let it fall by squaring it, which brings down only a level below 1.
     */
    private static final float FULL = 0.9f;
    private static final List<EqualizerListener> listeners = new CopyOnWriteArrayList<>();
    private static Visualizer visualizer;
    private static EffectData effectData;

    /**
     * The last captured frame, or null before the first capture.
     */
    public static EffectData getEffectData() {
        return effectData;
    }

    public static void setEnabled(boolean enable) {
        if (enable && visualizer == null) {
            create();
        }
        if (visualizer != null) {
            visualizer.setEnabled(enable);
        }
    }

    /**
     * Switches capturing on, creating the visualizer again if it could not be made before (for
     * example before the audio permission was granted).
     */
    public static void enable() {
        setEnabled(true);
    }

    public static void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    public static void registerListener(EqualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterListener(EqualizerListener listener) {
        listeners.remove(listener);
    }

    private static void create() {
        try {
            visualizer = new Visualizer(0);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                    onCapture(fft);
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
        } catch (RuntimeException e) {
            visualizer = null;
        }
    }

    /**
     * fft holds the real parts of bin 0 and of the last bin first, then real and imaginary pairs;
     * a magnitude of 128 or more counts as full.
     */
    private static void onCapture(byte[] fft) {
        int half = fft.length / 2;
        float[] levels = new float[half + 1];
        levels[0] = Math.min(FULL, Math.abs(fft[0]) / 128f);
        levels[half] = Math.min(FULL, Math.abs(fft[1]) / 128f);
        for (int i = 1; i < half; i++) {
            levels[i] = Math.min(FULL, (float) Math.hypot(fft[2 * i], fft[2 * i + 1]) / 128f);
        }
        EqualizerEvent event = new EqualizerEvent(levels);
        effectData = event;
        for (EqualizerListener listener : listeners) {
            listener.onEqualizerEvent(event);
        }
    }

    public interface EqualizerListener {
        void onEqualizerEvent(EqualizerEvent event);
    }
}
