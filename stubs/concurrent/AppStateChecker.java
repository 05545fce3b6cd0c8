/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * AppStateChecker tells whether the caller is on the main thread and hands out the worker
 * executor for work that must leave it.
 */
package concurrent;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppStateChecker {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
