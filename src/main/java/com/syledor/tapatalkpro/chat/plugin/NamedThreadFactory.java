/*
 * Creates pool threads named prefix, pool number, "-thread-", thread number. The pool number is
 * shared by all factories and the thread number counts per factory. For example, the first factory
 * made with "Chat-Pool-" names its second thread Chat-Pool-1-thread-2.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Returns non-daemon threads of normal priority, named after the given prefix.
 */
final class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * Fixed at 5, which is the value of Thread.NORM_PRIORITY.
     */
    private final int priority = 5;
    private final ThreadGroup group;
    private final String namePrefix;

    NamedThreadFactory(int threadPriority, String threadGroupName) {
        group = Thread.currentThread().getThreadGroup();
        namePrefix = threadGroupName + POOL_NUMBER.getAndIncrement() + "-thread-";
    }

    @Override public Thread newThread(Runnable runnable) {
        // A stack size of 0 tells the VM to use its default.
        Thread result = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits the daemon flag of the thread that creates it, so the flag is
        // cleared here.
        if (result.isDaemon()) result.setDaemon(false);
        result.setPriority(priority);
        return result;
    }
}
