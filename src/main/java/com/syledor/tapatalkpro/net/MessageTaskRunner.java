/*
 * addTask queues work, and execute hands everything queued so far to a new thread; cancelAll stops
 * delivery. A cancel is tracked twice. cancelled stops the current loop. generation keeps a thread
 * from an earlier execute stopped even after a later execute resets cancelled.
 */
package com.syledor.tapatalkpro.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued forum requests one after another on a background thread and reports each one's end
 * through onResult, on that thread.
 */
public class MessageTaskRunner {
    private final List<NetResult> pending = new ArrayList<>();
    private volatile boolean cancelled;
    private volatile int generation;

    public synchronized void addTask(NetResult task) {
        pending.add(task);
    }

    /** Starts the tasks added since the last call. */
    public synchronized void execute() {
        final List<NetResult> tasks = new ArrayList<>(pending);
        pending.clear();
        cancelled = false;
        // Example: execute starts batch 0, cancelAll makes generation 1, and a new execute clears
        // cancelled; the old thread sees 1 != 0 and stops.
        final int batch = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (NetResult task : tasks) {
                    if (cancelled || generation != batch) {
                        return;
                    }
                    boolean success = true;
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        // Only RuntimeException is caught, so an Error ends this thread and skips
                        // the tasks left in it.
                        success = false;
                    }
                    if (cancelled || generation != batch) {
                        return;
                    }
                    onResult(task, success);
                }
            }
        }).start();
    }

    /** Drops the tasks not started yet; a running one finishes, but no result is reported after it. */
    public synchronized void cancelAll() {
        cancelled = true;
        generation++;
        pending.clear();
    }

    /** A runner whose caller does not wait for the results leaves this empty. */
    public void onResult(NetResult task, boolean success) {
    }
}
