/*
 * Checks Tasks.callAsync and continueWith with an executor that only queues runnables, so each
 * test decides when work runs and can see a task before and after it completes. runQueued drains
 * the queue in order, including runnables that finished tasks add on the way, which is how chained
 * continuations run to the end.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {

    final List<Runnable> queue = new ArrayList<>();
    /**
     * Nothing runs at submit time, so isComplete can be asserted false before runQueued.
     */
    final Executor executor = queue::add;

    void runQueued() {
        // A while loop with remove(0) runs runnables queued during the drain too, in FIFO order.
        while (!queue.isEmpty()) {
            queue.remove(0).run();
        }
    }

    @Test
    public void callAsyncRunsTheCallableOnTheExecutorAndHandsBackItsValueOrFailure() {
        Task<Integer> task = Tasks.callAsync(executor, () -> 7);
        assertFalse(task.isComplete());
        runQueued();
        assertTrue(task.isSuccessful());
        assertEquals(7, (int) task.getResult());

        Task<Integer> failing = Tasks.callAsync(executor, () -> {
            throw new IOException("no value");
        });
        runQueued();
        assertTrue(failing.isComplete());
        // The IOException from the callable fails the task instead of reaching the test.
        assertFalse(failing.isSuccessful());
    }

    @Test
    public void nullExecutorOrCallableThrowsBeforeAnythingIsScheduled() {
        assertThrows(NullPointerException.class, () -> Tasks.callAsync(null, () -> 1));
        assertThrows(NullPointerException.class, () -> Tasks.callAsync(executor, null));
        // Both null arguments fail before anything reaches the executor.
        assertTrue(queue.isEmpty());
    }

    @Test
    public void continuationRunsOnceOnItsExecutorWhetherTheTaskIsRunningOrComplete() {
        Task<Integer> task = Tasks.callAsync(executor, () -> 2);
        List<Task<Integer>> seen = new ArrayList<>();
        Task<Integer> whileRunning = task.continueWith(executor, finished -> {
            seen.add(finished);
            return finished.getResult() * 10;
        });
        runQueued();
        Task<String> afterwards = task.continueWith(executor, finished -> "got " + finished.getResult());
        // Added after the task completed, the continuation still goes through the executor, so it
        // is not done until the queue runs again.
        assertFalse(afterwards.isComplete());
        runQueued();

        assertEquals(1, seen.size());
        assertSame(task, seen.get(0));
        // The continuation saw the task itself once and returned 2 * 10 = 20.
        assertEquals(20, (int) whileRunning.getResult());
        assertEquals("got 2", afterwards.getResult());

        Task<Integer> chain = task.continueWith(executor, finished -> finished.getResult() + 1)
                .continueWith(executor, finished -> finished.getResult() * 3);
        runQueued();
        // The second continuation is queued only when the first completes, and runQueued keeps
        // draining: (2 + 1) * 3 = 9.
        assertEquals(9, (int) chain.getResult());
    }

    @Test
    public void continuationThatThrowsFailsTheTaskItReturns() {
        Task<Object> task = Tasks.callAsync(executor, () -> 1).continueWith(executor, finished -> {
            throw new IllegalStateException("broken");
        });
        runQueued();
        assertTrue(task.isComplete());
        // A continuation that throws fails its returned task; the exception does not propagate out
        // of runQueued.
        assertFalse(task.isSuccessful());
    }
}
