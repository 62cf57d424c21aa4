package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BUser;

import org.jdeferred.DoneCallback;

/**
 * Runs once the blocked user's remote data has loaded: links the user to blockedUser with 2 and
 * notifies the handler.
 */
final class BlockedUsersListener$1 implements DoneCallback {
    final BlockedUsersListener owner;
    final BUser user;

    BlockedUsersListener$1(BlockedUsersListener owner, BUser user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final void onDone(Object result) {
        this.owner.blockedUser.connectUser(this.user, 2);
        this.owner.notifyHandler();
    }
}
