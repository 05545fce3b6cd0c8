/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * SdkUtils tells whether the device runs at least a given Android API level.
 */
package common;

import android.os.Build;

public class SdkUtils {

    public static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
