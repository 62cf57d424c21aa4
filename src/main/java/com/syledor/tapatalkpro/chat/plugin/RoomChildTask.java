/*
 * Processes one room entry from a rooms list. It reads rid, type and the optional leave, read and
 * role fields, and starts a one-time read of the room's deleted messages. Unless threadOn already
 * has the room pending, it saves those fields through a ThreadMessageUpdater, fetches and
 * subscribes the thread, and reports ThreadAddedEvent.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Process;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadMessageUpdater;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Date;
import java.util.Map;

final class RoomChildTask implements Runnable {

    final DataSnapshot snapshot;
    final RoomChildListener parent;

    RoomChildTask(RoomChildListener listener, DataSnapshot dataSnapshot) {
        parent = listener;
        snapshot = dataSnapshot;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final String rid = (String) snapshot.child("rid").getValue();
        final String type = (String) snapshot.child("type").getValue();
        // The entry must be an object node. A leaf value fails the cast, and a missing value makes
        // map null before containsKey.
        Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
        boolean leave = false;
        // Any leave value marks the room deleted. Only a Long leave also sets a delete time.
        if (map.containsKey("leave")) {
            leave = true;
        }
        // An entry without rid or type is skipped entirely, including the deleted-messages read.
        if (!StringUtil.isEmpty(rid) && type != null) {

            final DatabaseReference mdelref = ChatFirebaseRefs.roomRef(rid, type)
                    .child("deletedMessages");
            // Without a saved id, the read takes the last 40 deleted entries by priority.
            Query query = mdelref.limitToLast(40)
                    .orderByPriority();
            String lastDeleteMsgId = parent.owner.prefs.getString("loaddata_del_msgid" + rid, "");
            if (!StringUtil.isEmpty(lastDeleteMsgId)) {//获取上次拉取到那条 , 并接着拉取之后的
                // This replaces the query above, so the limit and ordering set there are dropped.
                query = mdelref.startAt(lastDeleteMsgId);
            }
            // A single-value read: the listener fires once with one snapshot and does not stay
            // attached.
            query.addListenerForSingleValueEvent(new DeletedMessagesListener(parent.owner, rid));

            // Rooms already pending from threadOn are left to that listener.
            if (!parent.owner.isThreadPending(rid)) {
                ThreadMessageUpdater threadMessageUpdater = new ThreadMessageUpdater(rid);
                threadMessageUpdater.setType(type);
                threadMessageUpdater.setDeleted(leave);
                if (map.containsKey("leave") && map.get("leave") instanceof Long) {
                    Long date = (Long) map.get("leave");
                    // A Long leave or read value is treated as milliseconds since the epoch.
                    threadMessageUpdater.setDeleteTime(new Date(date));
                }
                if (map.containsKey("read") && map.get("read") instanceof Long) {
                    Long date = (Long) map.get("read");
                    threadMessageUpdater.setReadTime(new Date(date));
                }
                if (map.containsKey("role")) {
                    threadMessageUpdater.setRole((String) map.get("role"));
                } else {
                    // A missing role is written as an empty string rather than left unset.
                    threadMessageUpdater.setRole("");
                }
                // The entity is saved before fetchThread and subscribeThread run.
                DaoCore.updateEntity((Entity) threadMessageUpdater.getEntity());

                threadMessageUpdater.fetchThread();
                threadMessageUpdater.subscribeThread();
                // Called on this pool thread directly, not posted through ChatHandler.
                parent.owner.notifyThreadAdded(rid);
            }
        }
    }
}
