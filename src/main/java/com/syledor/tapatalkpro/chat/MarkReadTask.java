/*
 * Background task that marks each unread message of the fragment's thread as read and writes each
 * one back through DaoCore; it does nothing when the thread or its unread list is null.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.task.ChatTask;

final class MarkReadTask extends ChatTask {
    final ChatFragment fragment;

    public MarkReadTask(ChatFragment fragment, int priority) {
        super(4);
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        super.run();
        // make unreadMessages read
        if (fragment.thread != null && fragment.thread.getUnReadMessages() != null) {
            for (BMessage message : fragment.thread.getUnReadMessages()) {
                message.setIsRead(true);
                DaoCore.updateEntity(message);
            }
        }
    }
}
