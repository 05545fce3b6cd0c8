/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * PendingIntentFlags gives the flags for the app's PendingIntents: update the extras of an
 * existing one, and immutable where the platform has the flag (Android 6+; required from 12).
 */
package app.common;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {

    public static int defaultFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
