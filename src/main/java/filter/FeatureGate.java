/*
 * Answers two yes/no questions from live system state, keeping nothing between calls: whether a
 * numbered feature can be offered on this device, and whether a package is installed.
 */
package filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;

/**
 * Feature and app checks. Feature 1 is switching between the two equalizer engines, which needs
 * the device's dynamics-processing effect.
 */
public class FeatureGate {

    /**
     * Only feature 1 on API 28 or later can be true, and then only if some effect the device
     * reports has the dynamics-processing type; an empty effect list gives false.
     */
    public static boolean isEnabled(int feature) {
        if (feature != 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
            if (AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING.equals(descriptor.type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; a lookup that throws
            // NameNotFoundException is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
