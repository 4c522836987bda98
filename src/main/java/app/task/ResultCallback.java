/*
 * Receives the untyped result of a task. InstallRequest of kind 13 calls onResult.
 */
package app.task;

public interface ResultCallback {
    void onResult(Object result);
}
