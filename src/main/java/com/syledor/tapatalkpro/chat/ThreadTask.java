/*
 * A chat task that, when run, first performs the base task's run and then starts a
 * ThreadMessageUpdater for the thread it was built with.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadMessageUpdater;

final class ThreadTask extends ChatTask {
    private BThread thread;

    public ThreadTask(BThread thread, int priority) {
        super(5);
        this.thread = thread;
    }

    @Override
    public final void run() {
        super.run();
        new ThreadMessageUpdater(thread).execute();
    }
}
