/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * DebugConfig holds the debug switch and writes debug and error lines to logcat while it is on.
 */
package common;

import android.util.Log;

public class DebugConfig {
    public static boolean enabled;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, Throwable error) {
        if (enabled) {
            Log.e(tag, error.toString(), error);
        }
    }
}
