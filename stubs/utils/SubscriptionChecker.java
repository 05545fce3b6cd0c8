/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * Despite its name SubscriptionChecker is a click throttle: it answers true when enough time has
 * passed since the last accepted click, and then restarts the interval.
 */
package utils;

import android.os.SystemClock;

public class SubscriptionChecker {
    private static long lastAccepted;

    public static boolean isAllowed() {
        return isIntervalPassed(300L);
    }

    public static synchronized boolean isIntervalPassed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted != 0L && now - lastAccepted < intervalMs) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
