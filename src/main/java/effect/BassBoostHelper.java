package effect;

import android.media.audiofx.BassBoost;

import app.equalizer2.EqualizerPrefs;

/**
 * Bass boost on the output mix (session 0). Strength is 0..1. In auto mode the bass boost runs on
 * its own at the strength the user saved, whatever strength was set last.
 */
public class BassBoostHelper {
    private static BassBoost bassBoost;
    private static boolean enabled;
    private static boolean auto;
    private static float strength;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (getBassBoost() != null) {
            bassBoost.setEnabled(enable);
        }
    }

    public static void setStrength(float value) {
        strength = value;
        applyStrength();
    }

    public static void setAutoEnabled(boolean enable) {
        auto = enable;
        applyStrength();
    }

    public static void release() {
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
    }

    private static void applyStrength() {
        if (getBassBoost() != null) {
            float value = auto ? EqualizerPrefs.getBassBoostValue() : strength;
            bassBoost.setStrength((short) (value * 1000));
        }
    }

    /**
     * Created on first use with the state set so far; null while the device refuses the effect.
     */
    private static BassBoost getBassBoost() {
        if (bassBoost == null) {
            try {
                bassBoost = new BassBoost(0, 0);
                bassBoost.setEnabled(enabled);
                applyStrength();
            } catch (RuntimeException e) {
                bassBoost = null;
            }
        }
        return bassBoost;
    }
}
