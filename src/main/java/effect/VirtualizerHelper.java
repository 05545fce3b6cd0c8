package effect;

import android.media.audiofx.Virtualizer;

/**
 * Virtualizer on the output mix (session 0). Strength is 0..1.
 */
public class VirtualizerHelper {
    private static Virtualizer virtualizer;
    private static boolean enabled;
    private static float strength;

    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (getVirtualizer() != null) {
            virtualizer.setEnabled(enable);
        }
    }

    public static void setStrength(float value) {
        strength = value;
        if (getVirtualizer() != null) {
            applyStrength();
        }
    }

    public static void release() {
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
    }

    private static void applyStrength() {
        virtualizer.setStrength((short) (strength * 1000));
    }

    /**
     * Created on first use with the state set so far; null while the device refuses the effect.
     */
    private static Virtualizer getVirtualizer() {
        if (virtualizer == null) {
            try {
                virtualizer = new Virtualizer(0, 0);
                virtualizer.setEnabled(enabled);
                applyStrength();
            } catch (RuntimeException e) {
                virtualizer = null;
            }
        }
        return virtualizer;
    }
}
