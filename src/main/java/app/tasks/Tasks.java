/*
 * Starts a callable on an executor and hands back a Task backed by a TaskCompletionSource. Both
 * arguments are checked for null first. The source is returned without waiting for the executor to
 * run the CallableTaskRunnable.
 */
package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {

    public static <TResult> Task<TResult> callAsync(
        Executor executor, Callable<TResult> callback) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callback, "Callback must not be null");

        TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();
        executor.execute(
            new CallableTaskRunnable<>(completionSource, callback));

        return completionSource;
    }
}
