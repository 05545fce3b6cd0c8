/*
 * Small working replacement of the outside utility library (com.lb.library family).
 * Tasks holds NamedTask, a Runnable carrying a name so that a task posted again under the same
 * name can replace the earlier one.
 */
package app.task;

public class Tasks {

    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
