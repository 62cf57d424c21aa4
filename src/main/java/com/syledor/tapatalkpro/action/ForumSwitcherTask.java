/*
 * Chat task that merges legacy forums for a ForumAccountManager and posts the merged list to a
 * Handler as the message object. It holds the manager and the handler only through weak
 * references. If either has been collected before run, nothing is merged and no message is sent.
 */
package com.syledor.tapatalkpro.action;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.chat.task.ChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ForumSwitcherTask extends ChatTask {

    WeakReference<ForumAccountManager> forumRef;
    WeakReference<Handler> handlerRef;

    public ForumSwitcherTask(int priority, ForumAccountManager forum, Handler handler) {
        super(5);
        forumRef = new WeakReference<>(forum);
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public final void run() {
        if (forumRef != null
                && forumRef.get() != null
                && handlerRef != null
                && handlerRef.get() != null) {
            ForumAccountManager forum = forumRef.get();
            Handler handler = handlerRef.get();

            ArrayList<?> items = ForumAccountManager.mergeLegacyForums(forum);
            Message msg = handler.obtainMessage();
            msg.obj = items;
            handler.sendMessage(msg);
        }
    }
}
