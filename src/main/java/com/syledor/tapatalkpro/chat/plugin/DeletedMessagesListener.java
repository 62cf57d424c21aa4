/*
 * Value listener for one room's deletedMessages query. Each snapshot goes to a DeleteMessagesTask
 * on the chat pool, which needs the plugin's prefs and the room id. Cancellation is ignored.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class DeletedMessagesListener implements ValueEventListener {
    final ChatPluginFirebase owner;
    final String roomId;

    DeletedMessagesListener(ChatPluginFirebase plugin, String roomId) {
        owner = plugin;
        this.roomId = roomId;
    }

    @Override
    public final void onDataChange(final DataSnapshot dataSnapshot) {
        ChatThreadPoolManager.getInstance().execute(new DeleteMessagesTask(this, dataSnapshot));
    }

    @Override
    public final void onCancelled(DatabaseError error) {

    }
}
