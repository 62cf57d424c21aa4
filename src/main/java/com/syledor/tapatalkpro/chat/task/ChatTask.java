/*
 * Runnable with a priority fixed at construction, which the pool reads through getPriority.
 * Subclasses extend run and call super.run() first, so the worker thread drops to background
 * priority before doing any work.
 */
package com.syledor.tapatalkpro.chat.task;

import android.os.Process;

import com.syledor.tapatalkpro.chat.Prioritized;

/**
 * Base of the work handed to the chat thread pool; the pool runs tasks of higher priority first.
 */
public abstract class ChatTask implements Runnable, Prioritized {
    private final int priority;

    public ChatTask(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /** Subclasses call this first, so pool work never competes with the UI thread. */
    @Override
    public void run() {
        // This sets the calling pool thread's priority, and the thread keeps it for the tasks it
        // runs later.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
