/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * ForegroundPolicy tells whether the equalizer service runs in the foreground. It always does:
 * its notification carries the app's controls, and from Android 8 a service started with
 * startForegroundService must call startForeground.
 */
package app.common;

public class ForegroundPolicy {

    public static boolean shouldStartForeground() {
        return true;
    }
}
