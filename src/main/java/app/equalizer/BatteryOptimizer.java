package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Asks the system to leave the app out of battery optimization, so the equalizer keeps running.
 */
public class BatteryOptimizer {

    /**
     * True while the app is still optimized. Below Android 6.0 this cannot be checked, so the
     * battery row is always offered there.
     */
    public static boolean shouldShow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Returns false when the request could not be started (below Android 6.0 there is no such
     * screen).
     */
    public static boolean requestIgnore(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
