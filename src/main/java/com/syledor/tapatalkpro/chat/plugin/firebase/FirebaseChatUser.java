/*
 * Wraps a local BUser as a remote chat user with entity type "users". Users are created from an
 * existing BUser or from an id, which is fetched or created locally. Meta listeners for this id
 * are attached or detached through the shared event manager. loadRemote hands a deferred to
 * userMetaOn and returns it as a promise, so callers can wait for the user's remote meta.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class FirebaseChatUser
        extends EntityHolder<BUser> {
    private FirebaseChatUser(BUser user) {
        this.entity = user;
        this.entityId = user.getEntityID();
        this.entityType = "users";
    }

    public static FirebaseChatUser create(BUser user) {
        return new FirebaseChatUser(user);
    }

    public static FirebaseChatUser createFromId(String userId) {
        return create(DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, userId));
    }

    /**
     * Detaches the event manager's meta listener for this user's entity id.
     */
    public final void goOnline() {
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().userMetaOff(this.entityId);
    }

    /**
     * The user's chat goes away (sign-out): the user's meta is no longer listened to, the same
     * detachment goOnline makes.
     */
    public final void goOffline() {
        goOnline();
    }

    public final void updateFromAuth(com.google.firebase.auth.FirebaseUser firebaseUser) {
        // Takes the Firebase uid as the entity id before saving, so the stored user is keyed by
        // the auth uid.
        this.entity.setEntityID(firebaseUser.getUid());
        firebaseUser.getDisplayName();
        firebaseUser.getEmail();
        // Fall back to the account's name when the chat user has none
        if (org.apache.commons.lang3.StringUtils.isEmpty(this.entity.getName())) {
            TapatalkApp.getInstance().getApplicationContext();
            this.entity.setName(AccountManager.getInstance().getUsername());
        }
        // Keeps the instance that updateEntity returns, so later calls on this wrapper work on the
        // saved copy.
        this.entity = ((BUser) DaoCore.updateEntity(this.entity));
    }

    public final Promise<Void, Void, Void> loadRemote() {
        DeferredObject deferred = new DeferredObject();
        // The event manager receives the deferred and settles it, so the returned promise
        // completes only when it does.
        com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter().getEventManager().userMetaOn(this.entityId, deferred);
        return deferred;
    }

    public final String getPushChannel() {
        return this.entity.pushChannel();
    }
}
