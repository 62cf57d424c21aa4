/*
 * Orders runnables in the executor's priority queue: two PriorityFutureTasks by priority, a
 * PriorityFutureTask ahead of any other runnable, and two other runnables as equal, leaving their
 * order to the queue.
 */
package com.syledor.tapatalkpro.chat;

import java.util.Comparator;

final class PriorityTaskComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        Runnable runnable1 = (Runnable) object1;
        Runnable runnable2 = (Runnable) object2;
        if ((runnable1 instanceof PriorityFutureTask) && (runnable2 instanceof PriorityFutureTask)) {
            return ((PriorityFutureTask) runnable1).comparePriority((PriorityFutureTask) runnable2);
        }
        if (runnable1 instanceof PriorityFutureTask) {
            return -1;
        }
        if (runnable2 instanceof PriorityFutureTask) {
            return 1;
        }
        return 0;
    }
}
