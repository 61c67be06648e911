/*
 * Abstract result of an asynchronous operation that can be queried for completion, success and
 * result, and chained through continueWith with an executor and a continuation.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
    
    public abstract TResult getResult();

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(
        Executor executor, Continuation<TResult, TContinuationResult> continuation);
}
