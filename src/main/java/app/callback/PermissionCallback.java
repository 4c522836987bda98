/*
 * Carries a kind and a granted flag, which onResult overwrites. execute runs work on one shared
 * pool of daemon threads. The pool grows on demand and reuses idle threads, and as daemons those
 * threads never keep the process alive.
 */
package app.callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PermissionCallback {
    public static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    public final int kind;
    public boolean granted;

    public PermissionCallback(int kind, boolean granted) {
        this.kind = kind;
        this.granted = granted;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void onResult(boolean granted) {
        this.granted = granted;
    }
}
