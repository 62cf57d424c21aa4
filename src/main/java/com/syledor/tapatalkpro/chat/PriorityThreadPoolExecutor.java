/*
 * Thread pool whose work queue is a PriorityBlockingQueue ordered by PriorityTaskComparator.
 * submit and invokeAll route tasks through newTaskFor, which wraps each one in a
 * PriorityFutureTask carrying the task's own priority when it implements Prioritized, or 0
 * otherwise.
 */
package com.syledor.tapatalkpro.chat;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
    // The keep-alive time is fixed at 3 units; the two keep-alive arguments are not used.
    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, int IDLE_THREAD_KEEP_ALIVE_CONST, long IDLE_THREAD_KEEP_ALIVE_CONST_LONG, TimeUnit timeUnit, ThreadFactory threadFactory) {
        // A PriorityBlockingQueue is unbounded and never refuses an offer; 11 is only its initial
        // capacity.
        super(corePoolSize, maximumPoolSize, 3, timeUnit, new PriorityBlockingQueue(11, new PriorityTaskComparator()), threadFactory);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Prioritized) {
            return new PriorityFutureTask(((Prioritized) runnable).getPriority(), runnable, value);
        }
        // A plain Runnable passed to execute skips newTaskFor, so it is not a PriorityFutureTask
        // and the comparator queues it behind every wrapped task.
        return new PriorityFutureTask(0, runnable, value);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof Prioritized) {
            return new PriorityFutureTask(((Prioritized) callable).getPriority(), (Callable) callable);
        }
        return new PriorityFutureTask(0, (Callable) callable);
    }
}
