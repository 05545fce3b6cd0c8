package effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;

/**
 * The equalizer bands on android's DynamicsProcessing over the output mix (session 0), the engine
 * of type 1 (Android 9 and later). Its pre-equalizer has the device Equalizer's bands; each band
 * reaches up to the geometric middle between its center and the next one.
 */
public class PresetHelper {
    private static AudioEffect processing;
    private static boolean enabled;
    private static float[] cutoffs;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (processing != null) {
            processing.setEnabled(enable);
        }
    }

    /**
     * Creates the engine. It is called for type 1 only: EqualizerManager releases the engine when
     * another type is chosen.
     */
    public static void setType(int type) {
        if (processing != null) {
            return;
        }
        int[] bands = ModeHelper.getBands();
        cutoffs = new float[bands.length];
        for (int i = 0; i < bands.length; i++) {
            cutoffs[i] = i + 1 < bands.length ? (float) Math.sqrt((double) bands[i] * bands[i + 1]) : 20000f;
        }
        try {
            DynamicsProcessing.Config config = new DynamicsProcessing.Config.Builder(
                    DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 2,
                    true, bands.length, false, 0, false, 0, false).build();
            processing = new DynamicsProcessing(0, 0, config);
            processing.setEnabled(enabled);
        } catch (RuntimeException e) {
            processing = null;
        }
    }

    static void setBandLevel(int band, int level) {
        if (processing != null) {
            ((DynamicsProcessing) processing).setPreEqBandAllChannelsTo(band,
                    new DynamicsProcessing.EqBand(true, cutoffs[band], level / 100f));
        }
    }

    public static void release() {
        if (processing != null) {
            processing.release();
            processing = null;
        }
    }
}
