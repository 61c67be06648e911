/*
 * Task listener that, once a task completes, schedules a CompletionRunnable on its executor,
 * carrying this listener with its continuation and completion source together with the finished
 * task.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener<TResult, TContinuationResult> implements TaskListener<TResult> {

    final Continuation<TResult, TContinuationResult> continuation;
    final TaskCompletionSource<TContinuationResult> completionSource;

    private final Executor executor;

    public ContinuationListener(
        Executor executor, Continuation<TResult, TContinuationResult> continuation,
        TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // No work happens on the completing thread beyond handing the runnable to the executor.
        this.executor.execute(new CompletionRunnable<>(this, task));
    }
}
