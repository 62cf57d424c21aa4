/*
 * Child listener for the rooms lists. Each added room entry becomes a RoomChildTask on the chat
 * pool, while changes, removals and cancellation are ignored. ChatPluginFirebase keeps a single
 * instance of it.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

final class RoomChildListener implements ChildEventListener {

	final ChatPluginFirebase owner;
	
	RoomChildListener(ChatPluginFirebase plugin) {
		owner = plugin;
	}
	
	@Override
	public final void onChildAdded(final DataSnapshot dataSnapshot, String s) {
		// Firebase calls onChildAdded for each existing child when attached as well as for later
		// ones, so every listed room is processed once at start.
		ChatThreadPoolManager.getInstance().execute(new RoomChildTask(this, dataSnapshot));
	}
	
	@Override
	public final void onChildChanged(DataSnapshot dataSnapshot, String s) {
		
	}
	
	@Override
	public final void onChildRemoved(DataSnapshot dataSnapshot) {
		
	}
	
	@Override
	public final void onCancelled(DatabaseError firebaseError) {
		
	}
}
