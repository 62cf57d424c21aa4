/*
 * Tasks implementing this are queued by getPriority in PriorityThreadPoolExecutor.
 */
package com.syledor.tapatalkpro.chat;

public interface Prioritized {
    int getPriority();
}
