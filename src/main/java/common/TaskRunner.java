/*
 * A process-wide single-thread executor. Tasks passed to execute run one at a time in submission
 * order, off the calling thread.
 */
package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
