/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * TaskRunner posts tagged tasks to the main thread, on app.util.BackgroundExecutor, after a delay.
 * Posting a tag again replaces the pending task of that tag, and cancel drops it. execute runs a
 * task on the worker thread of AppStateChecker.
 */
package task;

import android.os.Handler;
import android.os.SystemClock;

import app.util.BackgroundExecutor;
import concurrent.AppStateChecker;

public class TaskRunner {
    private static final Handler HANDLER = BackgroundExecutor.getInstance();

    public static void postDelayed(String tag, Runnable task, long delayMs) {
        // Interned, so equal tags are the same token for the Handler.
        String token = tag.intern();
        HANDLER.removeCallbacksAndMessages(token);
        HANDLER.postAtTime(task, token, SystemClock.uptimeMillis() + delayMs);
    }

    public static void cancel(String tag) {
        HANDLER.removeCallbacksAndMessages(tag.intern());
    }

    public static void execute(Runnable task) {
        AppStateChecker.getExecutor().execute(task);
    }
}
