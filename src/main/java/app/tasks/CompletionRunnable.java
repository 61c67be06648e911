package app.tasks;

/**
 * Runs the listener's continuation on the finished task and completes the listener's
 * completionSource with the value, or with the exception the continuation throws.
 */
final class CompletionRunnable<TResult, TContinuationResult> implements Runnable {

    private final ContinuationListener<TResult, TContinuationResult> listener;
    private final Task<TResult> task;

    CompletionRunnable(ContinuationListener<TResult, TContinuationResult> listener, Task<TResult> task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run() {
        new CallableTaskRunnable<>(listener.completionSource, () -> listener.continuation.then(task)).run();
    }
}
