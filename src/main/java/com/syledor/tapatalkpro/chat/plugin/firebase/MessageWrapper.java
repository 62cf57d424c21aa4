/*
 * Wraps a local BMessage so it can move between the Firebase message map and the local store.
 * fromFirebase builds a wrapper from a snapshot: it works out which local message the snapshot is
 * (by the given id, by "msgid", or by matching time and text), then copies the map's fields onto
 * it. In the other direction, toFirebaseMap builds the map to write, and send pushes it under the
 * thread's messages node. send settles a promise from the write's completion listener, and a
 * failed write marks the local copy delivered = 2. Sending needs the message's thread and sender
 * to be set.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import org.jdeferred.android.AndroidExecutionScope;
import android.util.Log;

import com.braunster.chatsdk.object.BError;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.BackgroundDeferred;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;
import com.syledor.tapatalkpro.util.StringUtil;

import de.greenrobot.dao.Property;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

public class MessageWrapper
        extends EntityHolder<BMessage> {
    static final String TAG = MessageWrapper.class.getSimpleName();

    /**
     * When true, push and send log each call.
     */
    static boolean debug = true;

    public MessageWrapper(BMessage message) {
        this.entity = message;
        this.entityId = message.getEntityID();
    }

    /**
     * An explicit id wins; the map is only used for identity when entityId is null.
     */
    private MessageWrapper(DataSnapshot snapshot, String entityId) {
        if (entityId != null) {
            this.entity = ((BMessage) DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, entityId));
            this.entityId = entityId;
        }

        // A value that is not a map leaves the wrapper with only what the id gave it, and may
        // leave entity null.
        if ((snapshot.getValue() instanceof Map)) {
            Map<String, Object> map = (Map) snapshot.getValue();

            if (this.entityId == null) {
                if ((map.containsKey("msgid")) && (!map.get("msgid").equals(""))) {
                    this.entity = ((BMessage) DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, (String) map.get("msgid")));
                    this.entityId = ((String) map.get("msgid"));

                } else if ((map.containsKey("time")) && (!map.get("time").equals(""))) {
                    // No message id: look for a stored message with the same date and text, else key it by time
                    String timeId = "" + map.get("time");
                    String messageText = "";
                    try {
                        // A non-string text throws ClassCastException, which falls back to an
                        // empty string for the lookup.
                        String text = (String) map.get("text");
                        messageText = text;
                    } catch (Exception ignored) {
                        messageText = "";
                    }
                    // Finds stored messages whose date equals the remote time and whose text
                    // equals the remote text, and reuses the first match so a message without a
                    // msgid is not stored twice.
                    List<BMessage> list = DaoCore.fetchEntitiesWithProperties(BMessage.class, new Property[]{BMessageDao.Properties.Date, BMessageDao.Properties.Text}, new Object[]{new Date(((Long) map.get("time")).longValue()), messageText});
                    if (list.size() > 0) {
                        this.entity = ((BMessage) list.get(0));
                        this.entityId = this.entity.getEntityID();
                    } else {
                        // With no match, the time becomes the id; for example time 1234 gives
                        // entity id "1234".
                        this.entity = ((BMessage) DaoCore.fetchOrCreateEntityWithEntityID(BMessage.class, timeId));
                        this.entityId = timeId;
                    }
                } else {
                    // Without msgid or time there is no way to key the message, so no fields are
                    // copied and entity stays null.
                    return;
                }
            }
            // Text is only overwritten when the remote value is not blank, so an empty remote text
            // keeps the local text.
            if ((map.containsKey("text")) && (org.apache.commons.lang3.StringUtils.isNotBlank((CharSequence) map.get("text")))) {
                this.entity.setText((String) map.get("text"));
            }
            if ((map.containsKey("type")) && (!map.get("type").equals(""))) {
                // Numbers can arrive as Integer or Long; a Long is narrowed with intValue, and any
                // other type leaves the type unchanged.
                if ((map.get("type") instanceof Integer)) {
                    this.entity.setType((Integer) map.get("type"));
                } else if ((map.get("type") instanceof Long)) {
                    this.entity.setType(Integer.valueOf(((Long) map.get("type")).intValue()));
                }
            }
            if ((map.containsKey("time")) && (!map.get("time").equals(""))) {
                this.entity.setDate(new Date(((Long) map.get("time")).longValue()));
            } else {
                // A missing or empty time sets the epoch, Date(0), instead of keeping an older
                // date.
                this.entity.setDate(new Date(0L));
            }
            if ((map.containsKey("thumbnail")) && (org.apache.commons.lang3.StringUtils.isNotBlank((CharSequence) map.get("thumbnail")))) {
                this.entity.setImageThumbnail((String) map.get("thumbnail"));
            }
            // The sender, and with it the userName, is only set when uid is present and not blank.
            if ((map.containsKey("uid")) && (org.apache.commons.lang3.StringUtils.isNotBlank((CharSequence) map.get("uid")))) {
                BUser sender = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, (String) map.get("uid"));
                this.entity.setSender(sender);
                if ((map.containsKey("userName")) && (!map.get("userName").equals(""))) {
                    this.entity.getSender().setName((String) map.get("userName"));
                }
            }
            // A message counts as deleted when the map has a "deleted" key or the local status is
            // already 1, so a local delete is kept even if the remote map lacks the key.
            if (map.containsKey("deleted") || this.entity.getStatus() == Integer.valueOf(1)) {
                this.entity.setStatus(1);
            } else {
                this.entity.setStatus(0);
            }
            if (map.containsKey("likes")) {
                this.entity.setLikeList((String) map.get("likes"));
            }
            if (map.containsKey("original_mid")) {
                this.entity.setMetadataString("original_mid", (String) map.get("original_mid"));
            }
            if (map.containsKey("original_rid")) {
                this.entity.setMetadataString("original_rid", (String) map.get("original_rid"));
            }
            if (map.containsKey("original_type")) {
                this.entity.setMetadataString("original_type", (String) map.get("original_type"));
            }
            if (map.containsKey("original_type")) {
                this.entity.setMetadataString("original_type", (String) map.get("original_type"));
            }
            if (map.containsKey("room_name")) {
                this.entity.setMetadataString("room_name", (String) map.get("room_name"));
            }
            if (map.containsKey("fuid")) {
                this.entity.setForumUid((String) map.get("fuid"));
            }
            if (map.containsKey("fname")) {
                this.entity.setForumUserName((String) map.get("fname"));
            }
            // An adult_score that is not a Long throws inside this try and is skipped, leaving the
            // old score.
            try {
                if (map.containsKey("adult_score")) {
                    this.entity.setImageAdultScore(((Long) map.get("adult_score")).intValue());
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static MessageWrapper fromFirebase(DataSnapshot snapshot, String id) {
        return new MessageWrapper(snapshot, id);
    }

    /**
     * Requires a non-null thread, which send checks. The message's own id is the child key when
     * it has one, otherwise push() creates a new key.
     */
    private Promise<BMessage, BError, BMessage> push(
            Deferred<BMessage, BError, BMessage> deferred) {
        if (debug) {
            Log.i(TAG, "push");
        }
        // An existing id writes to that child key. An empty id lets push() make a new key, and
        // that key is not copied back onto the entity.
        DatabaseReference reference = org.apache.commons.lang3.StringUtils.isNotEmpty(this.entity.getEntityID())
                ? ChatFirebaseRefs.messagesRef(this.entity.getThread().getEntityID(), this.entity.getThread().getType()).child(this.entity.getEntityID())
                : ChatFirebaseRefs.messagesRef(this.entity.getThread().getEntityID(), this.entity.getThread().getType()).push();
        try {
            // The second argument is the write's priority, so entries are ordered by the server's
            // timestamp.
            reference.setValue(toFirebaseMap(),
                    ServerValue.TIMESTAMP,
                    new PushCompletionListener(this, deferred));
        } catch (Exception exception) {
            // A synchronous failure is handled like a failed completion: the stored copy is marked
            // delivered = 2 and the promise is rejected with null.
            Log.i("sendmsg", "sendMessage push exception called");
            try {
                BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, this.entity.getEntityID());
                message.setDelivered(2);
                DaoCore.updateEntity(message);
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            deferred.reject(null);
        }
        return deferred.promise();
    }

    /**
     * Serialises the message for writing; ThreadMessageUpdater.sendMessage also uses it. getSender
     * and getThread must not be null, or this throws.
     */
    final Map<String, Object> toFirebaseMap() {
        HashMap<String, Object> map = new HashMap();
        map.put("text", this.entity.getText());
        // The server replaces this placeholder with its own time when it applies the write.
        map.put("time", ServerValue.TIMESTAMP);
        map.put("type", this.entity.getTypeSafely());
        map.put("uid", this.entity.getSender().getEntityID());
        map.put("rid", this.entity.getThread().getEntityID());
        // A thumbnail is only sent for type 2 messages.
        if (this.entity.getType() != null && 2 == this.entity.getType().intValue()) {
            map.put("thumbnail", this.entity.getImageThumbnail());
        }
        // Prefers the message's own sender name and falls back to the sender entity's name; with
        // neither, no userName is written.
        if (!StringUtil.isEmpty(this.entity.getSenderName())) {
            map.put("userName", this.entity.getSenderName());
        } else if (this.entity.getSender() != null) {
            map.put("userName", this.entity.getSender().getName());
        }
        if (StringUtil.isNotEmpty(this.entity.getForumUid())) {
            map.put("fuid", this.entity.getForumUid());
        }
        if (StringUtil.isNotEmpty(this.entity.getForumUserName())) {
            map.put("fname", this.entity.getForumUserName());
        }
        if (this.entity.getImageAdultScore() != null) {
            map.put("adult_score", this.entity.getImageAdultScore());
        }
        return map;
    }

    public final void markUndelivered(int state) {
        this.entity.setDelivered(0);
    }

    public final Promise<BMessage, BError, BMessage> send() {
        if (debug) {
            Log.i(TAG, "send");
        }
        // Created with the UI execution scope; push settles this same deferred.
        BackgroundDeferred deferred = new BackgroundDeferred(AndroidExecutionScope.UI);
        Promise promise;
        // Without a thread there is no messages path to write to, so the promise is rejected at
        // once with null.
        if (this.entity.getThread() != null) {
            promise = push((Deferred<BMessage, BError, BMessage>) deferred);
        } else {
            ((Deferred) deferred).reject(null);
            promise = deferred.promise();
        }
        return promise;
    }

    /**
     * Settles the push promise from the write's outcome. Success resolves it with the wrapped
     * message, and failure marks the stored copy delivered = 2 and rejects with the converted
     * error.
     */
    private static final class PushCompletionListener implements DatabaseReference.CompletionListener {
        final MessageWrapper owner;
        final Deferred deferred;

        PushCompletionListener(MessageWrapper owner, Deferred deferred) {
            this.owner = owner;
            this.deferred = deferred;
        }

        @Override
        public final void onComplete(DatabaseError error, DatabaseReference reference) {
            if (error == null) {
                this.deferred.resolve(this.owner.entity);
            } else {
                new StringBuilder("sendMessage push failed called").append(error.getMessage());
                // Mark the local copy as failed to deliver
                try {
                    // Re-fetches by id, so the stored row is updated rather than only the
                    // wrapper's instance.
                    BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, this.owner.entity.getEntityID());
                    message.setDelivered(2);
                    DaoCore.updateEntity(message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                this.deferred.reject(BFirebaseNetworkAdapter.toChatError(error));
            }
        }
    }
}
