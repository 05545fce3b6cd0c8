package effect;

import android.media.audiofx.Equalizer;

import com.prisario.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import app.equalizer2.EqualizerPrefs;

/**
 * The equalizer bands, in millibels. The mode is the saved engine type: mode 0 plays them on
 * android's Equalizer over the output mix (session 0), mode 1 on dynamics processing
 * (PresetHelper). Both use the band layout, level range and presets of the device's Equalizer,
 * read once.
 */
public class ModeHelper {
    private static Equalizer equalizer;
    private static boolean enabled;
    private static int[] levels = new int[0];
    private static int[] bands;
    private static int minLevel;
    private static int maxLevel;
    private static List<Effect> presets;

    public static int getMode() {
        return EqualizerPrefs.getEqualizerType();
    }

    /**
     * The center frequency of each band, in Hz.
     */
    public static int[] getBands() {
        readDevice();
        return bands;
    }

    /**
     * A slider position 0..1 as a band level: 0 is the lowest level, 1 the highest.
     */
    public static int toBandValue(float value) {
        readDevice();
        return Math.round(minLevel + value * (maxLevel - minLevel));
    }

    /**
     * The device's presets, as effects of id 1 and up and type 2 and up.
     */
    public static List<Effect> getPresets() {
        readDevice();
        return presets;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (getEqualizer() != null) {
            equalizer.setEnabled(enable);
        }
    }

    public static void setBandLevel(int band, int level) {
        levels[band] = level;
        if (getEqualizer() != null) {
            equalizer.setBandLevel((short) band, (short) level);
        }
        PresetHelper.setBandLevel(band, level);
    }

    public static void setBandLevels(int[] bandLevels) {
        levels = bandLevels.clone();
        for (int i = 0; i < levels.length; i++) {
            setBandLevel(i, levels[i]);
        }
    }

    public static void release() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    /**
     * Created on first use in mode 0 only, with the state set so far; null while the device
     * refuses the effect.
     */
    private static Equalizer getEqualizer() {
        if (equalizer == null && getMode() == 0) {
            try {
                equalizer = new Equalizer(0, 0);
                for (int i = 0; i < levels.length && i < equalizer.getNumberOfBands(); i++) {
                    equalizer.setBandLevel((short) i, (short) levels[i]);
                }
                equalizer.setEnabled(enabled);
            } catch (RuntimeException e) {
                equalizer = null;
            }
        }
        return equalizer;
    }

    /**
     * Reads bands, level range and presets from the running Equalizer or from a short-lived one.
     * Reading a preset applies it, so the running one gets its levels back afterwards.
     */
    private static void readDevice() {
        if (bands != null) {
            return;
        }
        boolean temporary = equalizer == null;
        Equalizer device = equalizer;
        bands = new int[0];
        presets = new ArrayList<>();
        try {
            if (temporary) {
                device = new Equalizer(0, 0);
            }
            short count = device.getNumberOfBands();
            short[] range = device.getBandLevelRange();
            minLevel = range[0];
            maxLevel = range[1];
            for (short p = 0; p < device.getNumberOfPresets(); p++) {
                device.usePreset(p);
                int[] presetLevels = new int[count];
                for (short i = 0; i < count; i++) {
                    presetLevels[i] = device.getBandLevel(i);
                }
                presets.add(new Effect(p + 1, device.getPresetName(p), p + 2, presetLevels));
            }
            int[] centers = new int[count];
            for (short i = 0; i < count; i++) {
                centers[i] = device.getCenterFreq(i) / 1000;
            }
            bands = centers;
            if (levels.length != count) {
                levels = new int[count];
            }
        } catch (RuntimeException e) {
            presets.clear();
        } finally {
            if (temporary && device != null) {
                device.release();
            } else if (device != null) {
                setBandLevels(levels);
            }
        }
    }
}
