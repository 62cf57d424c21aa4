package com.syledor.tapatalkpro.activity.forum.loader;

import java.util.ArrayList;

/**
 * Runs forum load tasks one after another; start() may be called again while it runs.
 */
public class ForumLoadQueue {
    private final ArrayList<ForumLoadTask> tasks = new ArrayList<ForumLoadTask>();
    private boolean running;

    public ForumLoadQueue() {
    }

    /** refreshForum: the tasks open their forums afresh, as every task does. */
    public ForumLoadQueue(boolean refreshForum) {
    }

    public synchronized void add(ForumLoadTask task) {
        tasks.add(task);
    }

    public synchronized void start() {
        if (!running && !tasks.isEmpty()) {
            running = true;
            tasks.get(0).run(this);
        }
    }

    public synchronized void stop() {
        tasks.clear();
    }

    synchronized void onTaskDone(ForumLoadTask task) {
        tasks.remove(task);
        running = false;
        start();
    }
}
