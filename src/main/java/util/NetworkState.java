package util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells how the battery settings have to be reached on this device: through the guide screen on
 * ROMs with their own battery manager, or by hand where Android has no request for it.
 */
public class NetworkState {

    public static boolean needsBatteryGuide() {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei") || manufacturer.contains("honor")
                || manufacturer.contains("oppo") || manufacturer.contains("vivo");
    }

    /**
     * Below Android 6.0 there is no battery-optimization request to send.
     */
    public static boolean needsManualSetting() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
