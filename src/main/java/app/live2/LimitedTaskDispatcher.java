package app.live2;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Runs the tasks dispatched to it on an inner dispatcher, with at most parallelism workers at a
 * time; each worker is a MultiTaskRunnable of kind 7. This is the part of kotlinx.coroutines'
 * LimitedDispatcher that the worker uses (its queue, worker count and inner dispatcher are private
 * there).
 */
public final class LimitedTaskDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    private final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private int runningWorkers;

    public LimitedTaskDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        synchronized (this) {
            if (runningWorkers >= parallelism) {
                return;
            }
            runningWorkers++;
        }
        Runnable task = obtainTaskOrDeallocateWorker();
        if (task != null) {
            dispatcher.dispatch(this, new MultiTaskRunnable(this, task));
        }
    }

    /**
     * The next queued task, or null once the queue is empty; a null also gives up this worker's
     * slot.
     */
    public Runnable obtainTaskOrDeallocateWorker() {
        while (true) {
            Runnable next = queue.poll();
            if (next != null) {
                return next;
            }
            synchronized (this) {
                runningWorkers--;
                if (queue.isEmpty()) {
                    return null;
                }
                runningWorkers++;
            }
        }
    }
}
