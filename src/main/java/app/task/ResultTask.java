/*
 * A unit of work that returns an untyped result and may throw any exception.
 */
package app.task;

public interface ResultTask {
    Object call() throws Exception;
}
