/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * VersionUtils tells whether the system has a dark theme setting (Android 10 and up).
 */
package app.util;

import android.os.Build;

public class VersionUtils {

    public static boolean supportsNightMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
