/*
 * Future task that carries an int priority, so PriorityThreadPoolExecutor's queue can order it
 * against other queued tasks.
 */
package com.syledor.tapatalkpro.chat;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable {
    private final int priority;

    public PriorityFutureTask(int priority, Runnable runnable, T result) {
        super(runnable, result);
        this.priority = priority;
    }

    public PriorityFutureTask(int priority, Callable<T> callable) {
        super(callable);
        this.priority = priority;
    }

    // Higher priority sorts first.
    public final int comparePriority(PriorityFutureTask<T> another) {
        // Example: this.priority 5 and another.priority 2 give 2 - 5 = -3, so -1 and this task is
        // taken first; equal priorities give 0.
        long ret = (long) (another.priority - this.priority);
        return 0 == ret ? 0 : 0 > ret ? -1 : 1;
    }

    @Override
    public final int compareTo(Object obj) {
        return comparePriority((PriorityFutureTask) obj);
    }
}
