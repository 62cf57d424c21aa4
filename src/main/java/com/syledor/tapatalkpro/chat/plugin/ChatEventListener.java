/*
 * Base listener for both Firebase child and value events, where every callback is an empty no-op
 * so subclasses override only what they need. It also carries a fixed listener id and an active
 * flag that starts true.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class ChatEventListener implements ChildEventListener, ValueEventListener {

	private int listenerId = -1;

	private boolean active = true;

	public ChatEventListener(int listenerId)
	{
		this.listenerId = listenerId;
	}

	public final int getListenerId() { return listenerId; }


	public final boolean isActive(){
		return active;
	}

	/**
	 * Only clears the flag and never detaches anything from Firebase, so callbacks keep arriving
	 * and code that cares must check isActive() itself.
	 */
	public final void cancel(){
		active = false;
	}
	@Override
	public void onChildAdded(DataSnapshot dataSnapshot, String s) {

	}

	@Override
	public void onChildChanged(DataSnapshot dataSnapshot, String s) {

	}

	@Override
	public void onChildRemoved(DataSnapshot dataSnapshot) {

	}

	@Override
	public void onCancelled(DatabaseError databaseError) {

	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {

	}
}
