/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * BackgroundExecutor runs tasks in order on the worker thread of AppStateChecker, off the main
 * thread.
 */
package executor;

import concurrent.AppStateChecker;

public class BackgroundExecutor {

    public static void execute(Runnable task) {
        AppStateChecker.getExecutor().execute(task);
    }
}
