/*
 * Attaches the chat layer's Firebase listeners for one signed-in user and turns their results into
 * updates on registered UI events. The listeners are handed the ChatHandler, whose messages run
 * the notify methods on the main thread. Each notify method walks the events map and feeds
 * matching BatchedEvent instances with an event type and, usually, an id. RoomChildTask calls
 * notifyThreadAdded directly from a pool thread instead. The *On methods attach at most once per
 * id and resolve a repeat call's deferred with null. The *Off methods unbind by key and forget the
 * id so it can attach again.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.SharedPreferences;
import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.Event;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.firebase.BlockedUsersListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseChatUser;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirstLoginListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomStateListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomsUpdateListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadMessageUpdater;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadResolveListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.UserJoinListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.UserPresenceListener;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;

/**
 * Singleton that owns the Firebase listeners the chat layer attaches. Each one is stored in
 * pendingTasks under a prefixed key, and a matching id list stops the same id attaching twice.
 * stopObserving(BUser) unbinds them all and empties every collection.
 */
public final class ChatPluginFirebase extends com.braunster.chatsdk.network.events.AbstractEventManager {

    /**
     * Created on the first getInstance call. reset() only nulls it, so the next getInstance builds
     * a new instance with empty collections.
     */
    private static ChatPluginFirebase instance;

    /**
     * Holds at most one event per key. addEvent and removeEventByTag kill any event they displace.
     */
    private ConcurrentHashMap<String, Event> events = new ConcurrentHashMap<>();

    /**
     * Room ids with a meta listener from threadOn. threadOff removes the id, and stopObserving
     * clears the list.
     */
    private List<String> userThreads = new ArrayList<>();

    /**
     * User ids that already have a usersMeta child listener from threadUsersAddedOn.
     */
    private List<String> userIds = new ArrayList<>();

    /**
     * Room ids whose message query messagesOn attached. messagesOff or stopObserving removes them.
     */
    private List<String> msgIds = new ArrayList<>();

    private List<String> roomIds = new ArrayList<>();

    /**
     * Values passed to userMetaOn. Each one is both a user path segment and part of the
     * "user_meta_" key.
     */
    private List<String> roomMetaIds = new ArrayList<>();

    private List<String> pendingIds = new ArrayList<>();

    /**
     * Keys read or written in this class: "blocker_" and "friends_" plus the current user id,
     * "user_" plus id, "user_meta_" plus id, "msg_first" plus thread id, "msg_" plus id, and a
     * bare room id from threadOn.
     */
    public ConcurrentHashMap<String, FirebaseListenerBinding> pendingTasks = new ConcurrentHashMap<>();

    /**
     * stopObserving(BUser) reads this value to build a path before setting it back to empty.
     */
    private String currentRoomId = "";

    private DatabaseReference firebaseRef = null;

    private BlockedUsersListener blockerListener = null;

    private UserPresenceListener friendsListener = null;

    /**
     * Set together with blockedChangeRef by the first addRoomStateListener call only.
     * stopObserving detaches the listener and nulls both fields.
     */
    private RoomStateListener blockedChangeListener = null;

    private Query blockedChangeRef = null;

    /**
     * Holds the "loaddata_del_msgid" key plus room id that RoomChildTask reads and
     * DeleteMessagesTask writes.
     */
    SharedPreferences prefs;


    /**
     * Created during field initialisation with this instance. The listeners receive it so their
     * results reach the notify methods on the main looper.
     */
    public final ChatHandler handler = new ChatHandler(this);

    /**
     * TapatalkApp.getInstance() must already be set, because prefs comes from its application
     * context. The five lists become synchronized views, so each single add, remove or contains is
     * atomic.
     */
    private ChatPluginFirebase() {
        userThreads = Collections.synchronizedList(userThreads);
        userIds = Collections.synchronizedList(userIds);
        msgIds = Collections.synchronizedList(msgIds);
        roomIds = Collections.synchronizedList(roomIds);
        roomMetaIds = Collections.synchronizedList(roomMetaIds);
        prefs = PreferenceUtil.getPreferences(TapatalkApp.getInstance().getApplicationContext());
    }

    /**
     * A binding already stored under taskKey is overwritten without being unbound.
     */
    private FirebaseListenerBinding registerTask(String taskKey, String ref, ChatEventListener firebaseListener) {
        FirebaseListenerBinding binds = FirebaseListenerBinding.create(firebaseListener, ref);
        putTask(taskKey, binds);
        return binds;
    }

    public static ChatPluginFirebase getInstance() {
        if (instance == null) {
            instance = new ChatPluginFirebase();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /** Drops the rooms' message listeners that the chat manager keeps, once the user signed out. */
    public static void clearListeners() {
        ChatManager.getInstance().getPlugins().clear();
    }

    /** Forgets what this plugin holds (listeners, ids, events): the next user starts afresh. */
    public static void clearCache() {
        // Only drops the singleton reference. The old instance's bindings and events are unbound
        // and killed by stopObserving, not here.
        reset();
    }

    private static String currentUserId() {
        // If there is no network adapter or no current user, this chain throws a
        // NullPointerException. stopObserving calls it before anything is cleared.
        return com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getCurrentUser().getEntityID();
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Teardown order matters here. The blocker, friends and room-state listeners go first. Then
     * each thread's updaters stop, connections are queued to go online, and the user goes offline.
     * roomChildListener is detached while currentRoomId still holds its value. Last, every binding
     * is unbound, the pool is reset, events are killed, and all id lists and maps are emptied.
     */
    @Override
    public final void stopObserving(BUser user) {
        final FirebaseListenerBinding binds = pendingTasks.get("blocker_".concat(currentUserId()));
        if (binds != null) {
            binds.unbind();
        }
        blockerListener = null;
        final FirebaseListenerBinding friendsBinds = pendingTasks.get("friends_".concat(currentUserId()));
        if (friendsBinds != null) {
            friendsBinds.unbind();
        }
        friendsListener = null;
        if (blockedChangeRef != null) {
            // The cast mirrors addValueEventListener in addRoomStateListener, so the same listener
            // object is removed as a value listener.
            blockedChangeRef.removeEventListener((ValueEventListener) blockedChangeListener);
        }
        blockedChangeRef = null;
        blockedChangeListener = null;
        // A fresh ThreadMessageUpdater per thread stops that thread's message, user and meta
        // listeners. user.getThreads() must not be null.
        for (BThread thread : user.getThreads()) {
            ThreadMessageUpdater updater = new ThreadMessageUpdater(thread);
            updater.stopListening();
            updater.stopUsersListening();
            updater.stopMetaListening();
        }
        // Queued on the chat pool before ChatThreadPoolManager.reset() runs further down in this
        // same call.
        UserConnectionsTask connectionsTask = new UserConnectionsTask(this, user);
        ChatThreadPoolManager.getInstance().execute(connectionsTask);

        // Other adapter types skip both goOffline and onChatChanged.
        if (com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter() instanceof ChatChangeListener) {
            ChatChangeListener changeListener = (ChatChangeListener) com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter();
            FirebaseChatUser.create(user).goOffline();
            changeListener.onChatChanged();
        }

        ChatFirebaseRefs.usersRef(currentRoomId)
                .child("rooms").removeEventListener(roomChildListener);

        currentRoomId = "";

        ChatFirebaseRefs.publicRoomsRef()
                .removeEventListener(roomChildListener);

        // Iterating a ConcurrentHashMap key set does not throw when entries change meanwhile. get
        // can still return null for a key removed after the iterator passed it, hence the check.
        // Bindings already unbound above are unbound again here.
        for (String key : pendingTasks.keySet()) {
            FirebaseListenerBinding tempBinds = pendingTasks.get(key);

            if (tempBinds != null) {
                tempBinds.unbind();
            }
        }

        ChatThreadPoolManager.getInstance().reset();

        pendingTasks.clear();
        // Events are killed before the map is emptied, the same as when addEvent or
        // removeEventByTag displaces one.
        for (Event e : events.values()) {
            if (e != null) {
                e.kill();
            }
        }
        events.clear();

        // Emptying the id lists lets a later *On call for the same id attach again instead of
        // returning early.
        userThreads.clear();
        roomIds.clear();
        roomMetaIds.clear();
        msgIds.clear();
        userIds.clear();
        pendingIds.clear();

    }


    /**
     * Add an event listener to the event listeners list.
     */
    @Override
    public final void addEvent(Event event) {
        // Events are keyed by their tag. A new event with the same key replaces the stored one,
        // and the replaced one is killed.
        Event oldEvent = events.put(event.getTag(), event);

        // Cancel old event.
        if (oldEvent != null)
            oldEvent.kill();
    }

    /**
     * Only the first call attaches. Later calls, even with a different ref or listener, are
     * ignored until stopObserving nulls blockedChangeListener.
     */
    public final void addRoomStateListener(Query blockerRef, final RoomStateListener contactListener) {

        if (blockedChangeListener == null) {
            blockedChangeListener = contactListener;
            blockedChangeRef = blockerRef;
            blockerRef.addValueEventListener(contactListener);
        }
    }

    /**
     * Reverses userMetaOn for id. It unbinds and drops "user_meta_" plus id, and removes id from
     * roomMetaIds so a later userMetaOn attaches again.
     */
    @Override
    public final void userMetaOff(String id) {

        FirebaseListenerBinding binds = pendingTasks.get("user_meta_" + id);
        if (binds != null) {
            binds.unbind();
        }
        pendingTasks.remove("user_meta_" + id);

        roomMetaIds.remove(id);

    } // removeTask.

    public final void putTask(String key, FirebaseListenerBinding listenerBinding) {
        pendingTasks.put(key, listenerBinding);
    } // putTask.

    /**
     * The path is roomRef(userID, roomRawId), so userID fills the room id segment and roomRawId
     * picks the room type. For example, roomRawId "group" watches rooms/group/<userID>/usersMeta.
     * UserJoinListener gets whatever currentRoomId holds at that moment.
     */
    @Override
    public final void threadUsersAddedOn(String userID, String roomRawId) {

        if (!userIds.contains(userID)) {
            userIds.add(userID);

            DatabaseReference ref = ChatFirebaseRefs.roomRef(userID, roomRawId)
                    .child("usersMeta");

            UserJoinListener listener = UserJoinListener.create(currentRoomId, userID, handler);

            FirebaseListenerBinding bind = registerTask("user_" + userID, ref.toString(), listener);

            ref.addChildEventListener(bind.getListener());
        }
    } // addEventUserThread on.

    /**
     * A repeat call for an id already in msgIds resolves the deferred with null rather than a
     * thread. Otherwise the deferred goes to FirstLoginListener and the binding is stored as
     * "msg_first" plus the thread's entity id.
     */
    @Override
    public final void messagesOn(String rawId, String threadtype, Deferred<BThread, Void, Void> deferred) {
        if (msgIds.contains(rawId)) {
            deferred.resolve(null);
        } else {
            if (!msgIds.contains(rawId)) {
                msgIds.add(rawId);
            }
            DatabaseReference ref = ChatFirebaseRefs.roomRef(rawId, threadtype)
                    .child("messages");
            // Makes sure a local BThread row exists for rawId. Its entity id forms the binding
            // key.
            BThread thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, rawId);

            final FirstLoginListener listener = new FirstLoginListener(handler, rawId, threadtype, deferred);

            // Only the last 10 messages by priority are watched. As a value listener, it receives
            // all ten again on every change among them.
            final Query query = ref.orderByPriority()
                    .limitToLast(10);

            // query.getRef() is the plain messages location, so the stored string carries no
            // ordering or limit.
            FirebaseListenerBinding bind = registerTask("msg_first" + thread.getEntityID(),
                    query.getRef()
                            .toString(), listener);

            query.addValueEventListener(bind.getListener());
            Logger.d("chatfirst", "messageon called " + rawId);
        }

    }

    /**
     * roomType is passed to usersRef, so the watched path is users/<roomType>/meta/roomsUpdated.
     * Only the first call's deferred reaches RoomsUpdateListener. Repeat calls resolve with null
     * at once.
     */
    @Override
    public final void userMetaOn(String roomType, Deferred<Void, Void, Void> deferred) {

        if (roomMetaIds.contains(roomType)) {
            deferred.resolve(null);
        } else {
            roomMetaIds.add(roomType);

            DatabaseReference ref = ChatFirebaseRefs.usersRef(roomType)
                    .child("meta")
                    .child("roomsUpdated");

            RoomsUpdateListener listener = new RoomsUpdateListener(roomType, deferred, handler);

            final FirebaseListenerBinding bind = registerTask("user_meta_" + roomType, ref.toString(), listener);

            ref.addValueEventListener(bind.getListener());
        }
    }

    /**
     * Always returns false. An event receives the message when its entity id equals the thread entity id,
     * when the message has no thread or thread id, or when it has no entity id.
     */
    public final boolean notifyMessageEvent(BMessage message) {
        for (Event event : events.values()) {
            if (event != null && (!org.apache.commons.lang3.StringUtils.isNotEmpty(event.getEntityId()) || message.getThread() == null || message.getThread().getEntityID() == null ||
                    message.getThread().getEntityID().equals(event.getEntityId()))) {
                // A BatchedEvent records the message id and is then also given onMessageReceived,
                // as is any other matching event.
                if (event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                    ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.MessageEvent, message.getEntityID());
                }
                event.onMessageReceived(message);
            }
        }
        return false;
    }

    /**
     * Reverses threadUsersAddedOn for id. Removing id from userIds lets the usersMeta listener be
     * attached again later.
     */
    @Override
    public final void threadUsersAddedOff(String id) {
        FirebaseListenerBinding binds = pendingTasks.get("user_" + id);
        if (binds != null) {
            binds.unbind();
        }
        pendingTasks.remove("user_" + id);

        userIds.remove(id);
    }

    /**
     * The binding is stored under the bare rawId, which is the key threadOff looks up. For
     * example, threadOn("r1", "group") watches rooms/group/r1/meta under key "r1". A second call
     * before threadOff("r1") resolves the deferred with null.
     */
    @Override
    public final void threadOn(String rawId, String rawType, Deferred<BThread, Void, Void> deferred) {
        if (!isThreadPending(rawId)) {
            userThreads.add(rawId);
            DatabaseReference ref = ChatFirebaseRefs.roomRef(rawId, rawType)
                    .child("meta");

            final ThreadResolveListener listener = new ThreadResolveListener(rawId, handler, deferred);

            final FirebaseListenerBinding bind = registerTask(rawId, ref.toString(), listener);

            ref.addValueEventListener(bind.getListener());

        } else {
            deferred.resolve(null);
        }
    }

    /**
     * Has no entity-id filter: every BatchedEvent records the follower's id. A null user is
     * ignored.
     */
    public final boolean notifyFollowerEvent(BUser user) {
        if (user != null) {
            for (Event event : events.values()) {
                if (event != null && event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                    ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.FollwerEvent, user.getEntityID());
                }
            }
        }
        return false;
    }

    /**
     * An event matches when it has no entity id, when threadId is null or empty, or when the ids
     * are equal. StringUtils.isNotEmpty is null-safe, so equals is only reached with a non-empty
     * entity id. Only BatchedEvents act on a match.
     */
    public final boolean notifyThreadEvent(String threadId, String userId) {
        for (Event event : events.values()) {
            if (event != null && (!org.apache.commons.lang3.StringUtils.isNotEmpty(event.getEntityId()) || !org.apache.commons.lang3.StringUtils.isNotEmpty(threadId) || event.getEntityId().equals(threadId))) {
                if (event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                    ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.ThreadEvent, threadId);
                }
            }
        }
        return false;
    }

    /**
     * Looks up "msg_" plus id, removes id from the chat manager's plugin map, and forgets id in
     * msgIds so messagesOn can attach again.
     */
    @Override
    public final void messagesOff(String id) {
        FirebaseListenerBinding binds = pendingTasks.get("msg_" + id);

        if (binds != null) {
            binds.unbind();
        }
        pendingTasks.remove("msg_" + id);

        ChatManager.getInstance().getPlugins().remove(id);

        msgIds.remove(id);
    }


    /**
     * A null user skips every event. Otherwise an event matches on no event entity id, no user
     * entity id, or equal ids.
     */
    public final boolean notifyUserDetailsEvent(BUser user) {
        if (user != null) {
            for (Event event : events.values()) {
                if (event != null && (!org.apache.commons.lang3.StringUtils.isNotEmpty(event.getEntityId())
                        || !org.apache.commons.lang3.StringUtils.isNotEmpty(user.getEntityID()) || event.getEntityId()
                        .equals(user.getEntityID()))) {
                    if (event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                        ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.UserDetailsEvent, user.getEntityID());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void threadOff(String id) {
        FirebaseListenerBinding binds = pendingTasks.get(id);
        if (binds != null) {
            binds.unbind();
        }
        pendingTasks.remove(id);

        userThreads.remove(id);
    }

    /**
     * Like notifyFriendsChanged and notifyBlockedChanged, this adds a bare event type with no id
     * to every BatchedEvent. Other events receive nothing.
     */
    public final boolean notifyFollowersChanged() {
        for (Event event : events.values()) {
            if (event != null && event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.FollwerEvent);
            }
        }
        return false;
    }

    public final void notifyFriendsChanged() {
        for (Event event : events.values()) {
            if (event != null && event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.FriendsChangeEvent);
            }
        }
    }

    /**
     * A null or empty tag returns false before touching the map, which also keeps a null key away
     * from ConcurrentHashMap.remove, which throws on null. Returns true only when an event was
     * stored under the tag.
     */
    @Override
    public final boolean removeEventByTag(String eventsID) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(eventsID)) {
            return false;
        }

        // Cancel old event.
        Event oldEvent = events.remove(eventsID);

        if (oldEvent != null)
            oldEvent.kill();

        return oldEvent != null;
    }


    public final void notifyBlockedChanged() {
        for (Event event : events.values()) {
            if (event != null && event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.BlockedChangedEvent);
            }
        }
    }


    /**
     * threadId must not be null, because equals is called on it whenever the event has an entity id.
     */
    public final boolean notifyThreadChanged(String threadId) {
        for (Event event : events.values()) {
            if (event != null && (!org.apache.commons.lang3.StringUtils.isNotEmpty(event.getEntityId()) || threadId.equals(event.getEntityId()))) {
                if (event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                    ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.ThreadEvent, threadId);
                }
            }
        }
        return false;
    }

    /**
     * Uses the same filter as notifyThreadChanged but records ThreadAddedEvent. RoomChildTask
     * calls it on a pool thread, not through ChatHandler.
     */
    public final boolean notifyThreadAdded(String threadId) {
        for (Event event : events.values()) {
            if (event != null && (!org.apache.commons.lang3.StringUtils.isNotEmpty(event.getEntityId()) || threadId.equals(event.getEntityId()))) {
                if (event instanceof com.braunster.chatsdk.network.events.BatchedEvent) {
                    ((com.braunster.chatsdk.network.events.BatchedEvent) event).add(Event.Type.ThreadAddedEvent, threadId);
                }
            }
        }
        return false;
    }


    /**
     * True from threadOn(rawId, ...) until threadOff(rawId). RoomChildTask uses it to skip threads that are
     * already being resolved.
     */
    public final boolean isThreadPending(String threadId) {
        return userThreads.contains(threadId);
    }

    /**
     * One shared instance, so stopObserving(BUser) can detach the same object from both room paths.
     */
    private ChildEventListener roomChildListener = new RoomChildListener(this);
}
