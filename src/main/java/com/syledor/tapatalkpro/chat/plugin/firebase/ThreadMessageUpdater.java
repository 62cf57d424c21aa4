/*
 * Wraps a local BThread (a room, entity type "rooms") and connects it to remote listeners and
 * writes. The listener methods ask the shared event manager to attach or detach the thread's meta,
 * message and member listeners by this thread's id. sendMessage writes one message map to a
 * message path and a mirror path. updateFromMap copies remote room fields onto the entity and
 * saves it. The plain setters only change the entity and need save() to persist, while setInRoom,
 * updateFromMap and delete write to the store themselves.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import org.jdeferred.android.AndroidExecutionScope;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.BackgroundDeferred;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class ThreadMessageUpdater extends EntityHolder<BThread> {
    /**
     * The same object as entity, kept under a typed field.
     */
    private BThread thread;

    public ThreadMessageUpdater(BThread thread) {
        this.entity = thread;
        this.entityId = thread.getEntityID();
        this.thread = thread;
        this.entityType = "rooms";
    }

    /**
     * Fetches or creates the stored thread, so a wrapper can be built before the room exists
     * locally.
     */
    public ThreadMessageUpdater(String threadId) {
        this(DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, threadId));
    }

    /**
     * Attaches the thread listener; the event manager settles the background-scoped deferred, and
     * its promise is returned.
     */
    public final Promise<BThread, Void, Void> joinThread() {
        BackgroundDeferred<BThread, Void, Void> voidVoidVoidBackgroundDeferred =
                new BackgroundDeferred(AndroidExecutionScope.BACKGROUND);
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().threadOn(this.entityId, this.thread.getType(), voidVoidVoidBackgroundDeferred);
        return voidVoidVoidBackgroundDeferred.promise();
    }

    /**
     * Writes the message under key to the room's message path and its mirror path; only the first
     * write settles the returned promise.
     */
    public final Promise<Void, BError, Void> sendMessage(BMessage message,
                                                      String key) {
        Deferred<Void, BError, Void> deferred =
                new DeferredObject<Void, BError, Void>();
        DatabaseReference messageReference =
                ChatFirebaseRefs.messageRef(
                        this.entity.getEntityID(), key);
        DatabaseReference mirrorReference =
                ChatFirebaseRefs.mirrorMessageRef(
                        this.entity.getEntityID(), key);

        Map<String, Object> map = new MessageWrapper(message).toFirebaseMap();
        // Adds the local entity id as msgid, so readers can find the message by id instead of by
        // time and text.
        map.put("msgid", message.getEntityID());
        // updateChildren merges these fields into any existing node at key rather than replacing
        // it.
        messageReference.updateChildren(map, new SendCompletionListener(this, (Deferred) deferred));
        // The mirror write's outcome is ignored, so a mirror failure does not reject the send.
        mirrorReference.updateChildren(map, new MirrorCompletionListener(this));
        return ((DeferredObject) deferred).promise();
    }

    public final void setType(String type) {
        this.thread.setType(type);
    }

    public final void setReadTime(Date date) {
        this.thread.setReadTime(date);
    }

    final void updateFromMap(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey("created")) {
                // A positive Long or Double is read as milliseconds; a zero, a negative value or
                // another type leaves the date unchanged, and a Double is truncated by longValue.
                if ((map.get("created") instanceof Long)) {
                    Long l = (Long) map.get("created");
                    if ((l != null) && (l.longValue() > 0L)) {
                        entity.setCreationDate(new Date(l.longValue()));
                    }
                } else if ((map.get("created") instanceof Double)) {
                    Double d = (Double) map.get("created");
                    if ((d != null) && (d.doubleValue() > 0.0D)) {
                        entity.setCreationDate(new Date(d.longValue()));
                    }
                }
            }
            // Any string type is taken, even an empty one.
            if ((map.containsKey("type")) &&
                    ((map.get("type") instanceof String))) {
                String value = (String) map.get("type");
                entity.setType(value);
            }
            if ((map.containsKey("name")) &&
                    ((map.get("name") instanceof String))) {
                String value = (String) map.get("name");
                // Blank names are skipped so the current name is kept; description and logo follow
                // the same rule.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(value)) {
                    entity.setName(value);
                }
            }
            if ((map.containsKey("description")) &&
                    ((map.get("description") instanceof String))) {
                String value = (String) map.get("description");
                if (org.apache.commons.lang3.StringUtils.isNotBlank(value)) {
                    entity.setDescription(value);
                }
            }
            if ((map.containsKey("logo")) &&
                    ((map.get("logo") instanceof String))) {
                String value = (String) map.get("logo");
                if (org.apache.commons.lang3.StringUtils.isNotBlank(value)) {
                    entity.setLogo(value);
                }
            }
            if ((map.containsKey("userCreated")) && ((map.get("userCreated") instanceof Boolean))) {
                entity.setUserCreated((Boolean) map.get("userCreated"));
            }
            if ((map.containsKey("creator")) &&
                    ((map.get("creator") instanceof String))) {
                entity.setCreatorEntityId((String) map.get("creator"));
            }
            if (map.containsKey("enable")) {
                new StringBuilder("enable=").append(map.get("enable"));
                // A room with enable == 0 is treated as deleted
                if ((map.get("enable") instanceof Long) && (((Long) map.get("enable")).longValue() == 0L)) {
                    entity.setDeleted(true);
                } else {
                    entity.setDeleted(false);
                }
            }

            // Saves only when the map is not null; a null map changes and saves nothing.
            DaoCore.updateEntity((Entity) entity);
        }
    }

    /** Joins or leaves the room on this device, saving the thread. */
    public final void setInRoom(boolean inRoom) {
        thread.setInRoom(inRoom);
        DaoCore.updateEntity(thread);
    }

    public final void save() {
        DaoCore.updateEntity(thread);
    }

    /**
     * Changes the entity only; call save() to persist.
     */
    public final void setDeleted(boolean deleted) {
        thread.setDeleted(deleted);
    }

    /**
     * For a private thread this removes its messages, listeners, row and link rows, then resolves.
     * For a public thread nothing is removed and the promise is never resolved or rejected.
     */
    public final Promise<Void, BError, Void> delete(boolean force) {
        Deferred<Void, BError, Void> deferred =
                new DeferredObject<Void, BError, Void>();
        // Only private threads are removed locally
        if (!this.entity.isPublic()) {
            // Messages are matched by the thread's local row id, not its entity id.
            Iterator iterator = DaoCore.fetchEntitiesWithProperty(BMessage.class, BMessageDao.Properties.ThreadId, this.entity.getId()).iterator();
            while (iterator.hasNext()) {
                BMessage bMessage = (BMessage) iterator.next();
                DaoCore.deleteEntity(bMessage);
            }
            // Detaches the meta, message and member listeners before the row goes, so no callback
            // refills the deleted thread.
            this.removeThread();
            this.clearThread();
            this.unsubscribeThread();

            // The link rows are fetched by the thread's row id before the thread row is deleted,
            // and removed afterwards.
            List<BLinkData> linkRows = DaoCore.fetchEntitiesWithProperty(BLinkData.class, BLinkDataDao.Properties.ThreadId, this.entity.getId());
            DaoCore.deleteEntity(this.entity);

            Iterator linkIterator = linkRows.iterator();
            while (linkIterator.hasNext()) {
                BLinkData bLinkData = (BLinkData) linkIterator.next();
                DaoCore.deleteEntity(bLinkData);
            }
            ((Deferred) deferred).resolve(null);
        }

        return ((DeferredObject) deferred).promise();
    }

    public final void removeThread() {
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().threadOff(this.entityId);
    }

    /**
     * Maps "admin" to 1, "mod" to 2, "owner" to 3 and any other string to 0. A null role throws
     * NullPointerException, and the role is not saved until save().
     */
    public final void setRole(String role) {
        if (role.equals("admin")) {
            this.thread.setRole(1);
            return;
        }
        if (role.equals("mod")) {
            this.thread.setRole(2);
            return;
        }
        if (role.equals("owner")) {
            this.thread.setRole(3);
            return;
        }
        this.thread.setRole(0);
    }

    public final void setDeleteTime(Date date) {
        this.thread.setDeleteTime(date);
    }

    /**
     * Attaches the messages listener; the event manager settles the background-scoped deferred,
     * and its promise is returned.
     */
    public final Promise<BThread, Void, Void> fetchThread() {
        BackgroundDeferred voidVoidVoidBackgroundDeferred =
                new BackgroundDeferred(AndroidExecutionScope.BACKGROUND);
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().messagesOn(this.entityId, this.thread.getType(), voidVoidVoidBackgroundDeferred);
        return voidVoidVoidBackgroundDeferred.promise();
    }

    public final void clearThread() {
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().messagesOff(this.entityId);
    }

    /**
     * Attaches the listener for members added to the thread, using its type.
     */
    public final void subscribeThread() {
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().threadUsersAddedOn(this.entityId, this.thread.getType());
    }

    /** Stops listening to the room's messages. */
    public final void stopListening() {
        clearThread();
    }

    /** Stops listening to the room's members. */
    public final void stopUsersListening() {
        unsubscribeThread();
    }

    /** Stops listening to the room's meta (name, logo, description). */
    public final void stopMetaListening() {
        removeThread();
    }

    public final void unsubscribeThread() {
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().threadUsersAddedOff(this.entityId);
    }

    /**
     * Resolves the send promise with null on success, or rejects it with the Firebase error
     * converted to a chat error.
     */
    private static final class SendCompletionListener implements DatabaseReference.CompletionListener {
        final ThreadMessageUpdater owner;
        final Deferred deferred;

        SendCompletionListener(ThreadMessageUpdater owner, Deferred deferred) {
            this.owner = owner;
            this.deferred = deferred;
        }

        @Override
        public final void onComplete(DatabaseError error, DatabaseReference reference) {
            if (error == null) {
                this.deferred.resolve(null);
            } else {
                this.deferred.reject(BFirebaseNetworkAdapter.toChatError(error));
            }
        }
    }

    /**
     * Completion of the mirror write; the result is dropped and nothing is settled.
     */
    private static final class MirrorCompletionListener implements DatabaseReference.CompletionListener {
        final ThreadMessageUpdater owner;

        MirrorCompletionListener(ThreadMessageUpdater owner) {
            this.owner = owner;
        }

        @Override
        public final void onComplete(DatabaseError error, DatabaseReference reference) {
        }
    }
}
