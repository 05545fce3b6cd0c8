package effect;

import android.media.audiofx.LoudnessEnhancer;

/**
 * Loudness enhancer on the output mix (session 0). The value 0..1 is the gain from 0 to +10 dB.
 */
public class LoudnessHelper {
    private static final int MAX_GAIN_MB = 1000;
    private static LoudnessEnhancer enhancer;
    private static boolean enabled;
    private static float value;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (getEnhancer() != null) {
            enhancer.setEnabled(enable);
        }
    }

    public static void setLoudnessValue(float loudness) {
        value = loudness;
        if (getEnhancer() != null) {
            enhancer.setTargetGain(Math.round(loudness * MAX_GAIN_MB));
        }
    }

    /**
     * Creates the enhancer again with the same state, as other effects switching on and off can
     * leave it without effect.
     */
    public static void reset() {
        release();
        getEnhancer();
    }

    public static void release() {
        if (enhancer != null) {
            enhancer.release();
            enhancer = null;
        }
    }

    /**
     * Created on first use with the state set so far; null while the device refuses the effect.
     */
    private static LoudnessEnhancer getEnhancer() {
        if (enhancer == null) {
            try {
                enhancer = new LoudnessEnhancer(0);
                enhancer.setTargetGain(Math.round(value * MAX_GAIN_MB));
                enhancer.setEnabled(enabled);
            } catch (RuntimeException e) {
                enhancer = null;
            }
        }
        return enhancer;
    }
}
