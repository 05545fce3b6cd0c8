/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * BackgroundExecutor runs tasks in order on one worker thread, off the main thread.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
