package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.firebase.MessageWrapper;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles a batch of message snapshots: saves each to the local store, then reloads the chat's
 * message list from that store and tells the handler with code 2.
 */
final class MessageLoadTask extends ChatTask {

    WeakReference<DataSnapshot> dataRef;

    private final DataSnapshot snapshot;

    final ChatFragment chat;

    MessageLoadTask(ChatFragment fragment, int range, DataSnapshot data) {
        super(5);

        chat = fragment;
        snapshot = data;
        dataRef = new WeakReference<>(data);
    }

    public final void run() {
        super.run();
        // The snapshot is also held strongly by the task, so it stays available until the task runs;
        // without one, nothing is saved and no handler message is sent.
        if ((dataRef == null) || (dataRef.get() == null)) {
            return;
        }
        DataSnapshot data = dataRef.get();

        Logger.d("firebase", "loadmore data callback");
        Set<String> unresolveUsers = new HashSet<>();
        Iterator<DataSnapshot> iterator = data.getChildren().iterator();

        while (iterator.hasNext()) {
            DataSnapshot child = iterator.next();
            MessageWrapper wrapper = MessageWrapper.fromFirebase(child, child.getKey());
            wrapper.markUndelivered(0);
            // Messages without a sender are neither stored nor counted for user lookup.
            if (wrapper.getEntity().getSender() == null) {
                continue;
            }

            // Senders not in the user cache are gathered once each (a set) and fetched in one call
            // after the loop.
            if (chat.userBeanMap.get(wrapper.getEntity().getSender().getEntityID()) == null) {
                unresolveUsers.add(wrapper.getEntity().getSender().getEntityID());
            }
            wrapper.getEntity().setIsRead(true);
            wrapper.getEntity().setThread(chat.thread);
            DaoCore.updateEntity((Entity) wrapper.getEntity());
            // A message older than the thread's clear time is saved and then removed again, and
            // the loop moves on to the next snapshot in this batch.
            if (chat.thread.getClearTime() != null && wrapper.getEntity().getDate().getTime() < chat.thread.getClearTime().getTime()) {
                DaoCore.deleteEntity((Entity) wrapper.getEntity());
                continue;
            }
        }
        // User fetching happens only for chats whose id is not a group chat id.
        if (!GroupChatUtils.isGroupChatId(chat.thread.getEntityID()) && unresolveUsers.size() > 0)
            chat.fetchUsers(unresolveUsers.toArray(new String[0]));

        // load messages from local database
        chat.messages = BThread.getMessagesFromChatroom(chat.thread.getEntityID(), 0L, 0, chat.messageLimit);

        // The list is re-read from the local store, not from the snapshots, so what the handler
        // shows is whatever the store holds up to messageLimit.
        Message msg = chat.uiHandler.obtainMessage();
        msg.what = 2;
        chat.uiHandler.sendMessage(msg);
    }

}
