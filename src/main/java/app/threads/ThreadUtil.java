/*
 * Reports whether the caller is on the main looper's thread.
 */
package app.threads;

import android.os.Looper;

public abstract class ThreadUtil {
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
