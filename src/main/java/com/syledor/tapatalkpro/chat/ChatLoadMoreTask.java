/*
 * Processes a page of older chat messages delivered as a Firebase snapshot for a ChatFragment,
 * running as a ChatTask. Each child becomes a MessageWrapper that is marked read, tied to the
 * fragment's thread and saved locally, then deleted again if it is older than the thread's clear
 * time. The first child's timestamp is stored in preferences for the thread. Afterwards the
 * fragment's pending items are turned into chat items and posted to uiHandler with what = 1, and
 * unknown senders are fetched for non-group threads.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.firebase.MessageWrapper;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ChatLoadMoreTask extends ChatTask {

    /**
     * The snapshot field holds the same object strongly, so this reference still resolves when run
     * is called.
     */
    WeakReference<DataSnapshot> dataRef;

    private final DataSnapshot snapshot;

    final ChatFragment chat;

    public ChatLoadMoreTask(ChatFragment fragment, int i, DataSnapshot dataSnapshot) {
        super(5);
        chat = fragment;
        snapshot = dataSnapshot;
        dataRef = new WeakReference<>(dataSnapshot);
    }

    public final void run() {
        super.run();
        if ((dataRef == null) || (dataRef.get() == null)) {
            return;
        }
        DataSnapshot dataSnapshot = dataRef.get();

        Logger.d("firebase", "loadmore data callback");
        Set<String> unresolveUsers = new HashSet<>();
        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
        boolean hasNew = false;
        // The loading flag is cleared before parsing, so it is reset even when the snapshot has no
        // children.
        chat.isLoadingMore =false;
        while (iterator.hasNext()) {
            DataSnapshot child = iterator.next();
            MessageWrapper wrapper = MessageWrapper.fromFirebase(child, child.getKey());
            // Only the first child's date is written, under "loadfirstchat_" plus the thread id.
            if (!hasNew) {
                hasNew = true;
                long theFirstTime = wrapper.getEntity().getDate().getTime();
                PreferenceUtil.getPreferences(chat.activity).edit().putLong("loadfirstchat_" + chat.thread.getEntityID(), theFirstTime).apply();
            }

            wrapper.markUndelivered(0);
            // Messages without a sender are not saved but still count as new.
            if (wrapper.getEntity().getSender() == null) {
                hasNew = true;
                continue;
            }

            // Sender ids missing from userBeanMap are collected; the set drops duplicates across
            // the batch.
            if (chat.userBeanMap.get(wrapper.getEntity().getSender().getEntityID()) == null) {
                unresolveUsers.add(wrapper.getEntity().getSender().getEntityID());
            }
            wrapper.getEntity().setIsRead(true);
            wrapper.getEntity().setThread(chat.thread);
            DaoCore.updateEntity((Entity) wrapper.getEntity());
            // Same clear-time cutoff as the normal load: the message is removed again and the rest
            // of the batch is still checked.
            if (chat.thread.getClearTime() != null && wrapper.getEntity().getDate().getTime() < chat.thread.getClearTime().getTime()) {
                DaoCore.deleteEntity((Entity) wrapper.getEntity());
                hasNew = true;
                continue;
            }
            hasNew = true;

        }
        List<BMessage> pendingItems = null;
        // hasNew is true exactly when the snapshot had at least one child; an empty page leaves
        // the pending items in place.
        if (hasNew)
            pendingItems = chat.takePendingItems();

        Message msg = chat.uiHandler.obtainMessage();
        msg.what = 1;// 1 is load more
        ArrayList<ChatItem> insertItems = new ArrayList<>();
        // The handler always receives a list: the built items, or an empty list when nothing was
        // pending.
        msg.obj = ((pendingItems != null) && (pendingItems.size() > 0)) ? chat.chatAdapter.buildItems(pendingItems) : insertItems;
        chat.uiHandler.sendMessage(msg);

        // Unknown senders are fetched only for non-group threads, once per batch.
        if (!GroupChatUtils.isGroupChatId(chat.thread.getEntityID()) && unresolveUsers.size() > 0)
            chat.fetchUsers(unresolveUsers.toArray(new String[0]));
    }
}
