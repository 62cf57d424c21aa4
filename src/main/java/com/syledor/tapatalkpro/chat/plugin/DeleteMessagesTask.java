/*
 * Removes locally stored messages whose ids are the child keys of one room's deletedMessages
 * snapshot. It then saves the last processed key in the plugin's prefs, and RoomChildTask starts
 * its next deleted-messages query from that key. Runs on the chat pool, queued by
 * DeletedMessagesListener.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Process;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

final class DeleteMessagesTask implements Runnable {
    final DeletedMessagesListener parent;
    final DataSnapshot snapshot;

    DeleteMessagesTask(DeletedMessagesListener listener, DataSnapshot dataSnapshot) {
        parent = listener;
        snapshot = dataSnapshot;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // A missing or empty snapshot changes nothing and leaves the saved key as it was.
        if (snapshot == null || !snapshot.exists()) {
            return;
        }
        java.lang.Iterable<DataSnapshot> children = snapshot.getChildren();
        long count = snapshot.getChildrenCount();
        for (Iterator<DataSnapshot> iterator = children.iterator(); iterator.hasNext(); ) {
            final DataSnapshot nd = iterator.next();
            final String deletedMsgId = nd.getKey();

            // Goes through fetch-or-create and then deletes whatever entity comes back for that
            // key.
            BMessage dmess = DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, deletedMsgId);
            if (dmess != null) {
                DaoCore.deleteEntity(dmess);
            }
            // Remember the last processed id so the next load resumes after it.
            if (!iterator.hasNext()) {
                // The key is "loaddata_del_msgid" plus the room id, for example
                // "loaddata_del_msgid" + "r1". apply() writes asynchronously. The value is the key
                // of the last child in snapshot order.
                parent.owner.prefs.edit().putString("loaddata_del_msgid" + parent.roomId, deletedMsgId).apply();
            }
        }
    }
}
