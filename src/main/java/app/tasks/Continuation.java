/*
 * Callback that turns a finished Task into a value of another type.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {

    TContinuationResult then(Task<TResult> task);
}
