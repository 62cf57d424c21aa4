package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syledor.tapatalkpro.TapatalkApp;

public final class ChatFirebaseRefs {

	/**
	 * Every ref builder goes through here. As a side effect, a FirebaseChatAdapter is installed
	 * whenever the network manager has none.
	 */
	public static DatabaseReference getServerRef() {
		if(org.apache.commons.lang3.StringUtils.isBlank("https://chat-db.example/production/"))
			throw new NullPointerException("Please set the server url in BDefines class");

		if (com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter() == null) {
			FirebaseChatAdapter adapter = new FirebaseChatAdapter(TapatalkApp.getInstance().getApplicationContext());
			com.braunster.chatsdk.network.BNetworkManager.sharedManager().setNetworkAdapter(adapter);
		}

		return FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-db.example/production/");
	}
	
	public static DatabaseReference usersRef(String userID) {
		return buildRef("users").child(userID);
	}

	/**
	 * Unknown or null room types fall through to "1to1". Public rooms share the path built by
	 * publicRoomsRef.
	 */
	public static DatabaseReference roomRef(String rid, String roomtype){
		if ("public".equals(roomtype)) {
			return publicRoomsRef().child(rid);
		} else if("group".equals(roomtype)){
			return buildRef("rooms").child("group").child(rid);
		} else if("invitegroup".equals(roomtype)) {
			return buildRef("rooms").child("invitegroup").child(rid);
		} else if("blog".equals(roomtype)) {
			return buildRef("rooms").child("blog").child(rid);
		} else if("tag".equals(roomtype)) {
			return buildRef("rooms").child("tag").child(rid);
		} else {
			return buildRef("rooms").child("1to1").child(rid);
		}
	}

	public static DatabaseReference publicRoomsRef() {
		return buildRef("rooms").child("public");
	}

	private static DatabaseReference buildRef(String path) {
		StringBuilder firebaseRefBuilder = new StringBuilder();
		firebaseRefBuilder.setLength(0);
		// The path is rebuilt from the string form of the server ref, so it is re-parsed on every
		// call.
		firebaseRefBuilder.append(getServerRef().toString()).append("/").append(path);
		String refStr = firebaseRefBuilder.toString();
		// A ':' can come back percent-encoded as %3A, or as %253A when encoded twice. Both forms
		// are turned back into ':' so ids containing a colon keep their original path.
		refStr = refStr.replace("%3A", ":");
		refStr = refStr.replace("%253A", ":");
		return FirebaseDatabase.getInstance().getReferenceFromUrl(refStr);
	}

	public static DatabaseReference lastMessageRef(String rid, String type){
		return roomRef(rid, type).child("lastMessage");
	}

	public static DatabaseReference roomLastMessageRef(String rid, String roomType) {
		// Built on getServerRef directly rather than buildRef, so no colon decoding is applied to
		// this path.
		return getServerRef().child("roomsLastMessage").child(roomType).child(rid);
	}

	/**
	 * Where a room's newest message is kept, the one its row in the room lists shows. The key is
	 * the room's type, which the sender passes.
	 */
	public static DatabaseReference messageRef(String rid, String key){
		return lastMessageRef(rid, key);
	}

	/** The copy of the room's newest message kept beside all the rooms, by type and room. */
	public static DatabaseReference mirrorMessageRef(String rid, String key){
		return roomLastMessageRef(rid, key);
	}

	public static DatabaseReference messagesRef(String rid, String type){
		return roomRef(rid, type).child("messages");
	}

	/** The room's events, one child per message whose data changed. */
	public static DatabaseReference getEventsRef(String rid, String type){
		return roomRef(rid, type).child("events");
	}

	public static DatabaseReference deletedMessagesRef(String rid, String type){
		return roomRef(rid, type).child("deletedMessages");
	}
	
}
