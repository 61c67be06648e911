/*
 * Holds one task's outcome and the listeners waiting for it; continueWith adds a listener that
 * completes a fresh source, which is how tasks chain. Every read and write of the fields happens
 * under lock. complete stores the outcome and empties the pending list in one locked step, then
 * tells each listener outside the lock; addListener queues a listener while the task runs and
 * otherwise calls it at once.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The Task handed back to callers, completed once with a result or a failure. Each listener runs
 * once: on completion, or at once when added after it.
 */
final class TaskCompletionSource<TResult> extends Task<TResult> {

    private final Object lock = new Object();
    private final List<TaskListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    /**
     * Stays null when the task failed, so getResult then returns null rather than throwing.
     */
    private TResult result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(
        Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> completionSource = new TaskCompletionSource<>();
        addListener(new ContinuationListener<>(executor, continuation, completionSource));
        // The returned task is still incomplete here; it finishes only after the continuation
        // runs, so callers can chain on it before this task is done.
        return completionSource;
    }

    void addListener(TaskListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        // The check and add above are one locked step, so a concurrent complete either sees this
        // listener in its copy or has already set complete; for a single completion it runs
        // exactly once.
        listener.onComplete(this);
    }

    void setResult(TResult result) {
        complete(result, null);
    }

    void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        List<TaskListener<TResult>> toNotify;
        synchronized (lock) {
            complete = true;
            this.result = result;
            this.exception = exception;
            // Copying and clearing before the loop lets listener code add listeners to this task;
            // those see complete set and run directly.
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (TaskListener<TResult> listener : toNotify) {
            listener.onComplete(this);
        }
    }
}
