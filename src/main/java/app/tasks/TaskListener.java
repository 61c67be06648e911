package app.tasks;

/**
 * Told once when the task it was added to completes.
 */
interface TaskListener<TResult> {

    void onComplete(Task<TResult> task);
}
