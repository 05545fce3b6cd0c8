/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * BackgroundExecutor is the app-wide Handler on the main looper: post, postDelayed and
 * removeCallbacks come from Handler, runOnUiThread runs at once when already on the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class BackgroundExecutor extends Handler {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
        super(Looper.getMainLooper());
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
