/*
 * Queued on the chat pool by stopObserving. For each of the user's connections of type 0, it marks
 * that user online through FirebaseChatUser.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseChatUser;

final class UserConnectionsTask implements Runnable {
    final BUser user;
    final ChatPluginFirebase owner;
    UserConnectionsTask(ChatPluginFirebase plugin, BUser user) {
        owner = plugin;
        this.user = user;
    }

    @Override
    public final void run() {
        for (BUser u : user.connectionsWithType(0)) {
            FirebaseChatUser.create(u)
                    .goOnline();
        }
    }
}
