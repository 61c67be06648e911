package app.tasks;

import java.util.concurrent.Callable;

/**
 * Runs the callable on the executor and completes the source with its value or its exception.
 */
final class CallableTaskRunnable<TResult> implements Runnable {

    private final TaskCompletionSource<TResult> completionSource;
    private final Callable<TResult> callable;

    CallableTaskRunnable(TaskCompletionSource<TResult> completionSource, Callable<TResult> callable) {
        this.completionSource = completionSource;
        this.callable = callable;
    }

    @Override
    public void run() {
        TResult result;
        try {
            result = callable.call();
        } catch (Exception e) {
            completionSource.setException(e);
            return;
        }
        completionSource.setResult(result);
    }
}
