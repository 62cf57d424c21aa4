/*
 * Asks the chat server to add a room, passing the room ID as a query parameter, and hands the
 * parsed reply to a RoomAddCallback. A reply counts only when it parses and carries data;
 * otherwise the callback receives null. After a counted reply, the local thread with that room ID
 * is looked up and its first message from getMessagesWithOrder is saved through ForumUtil. The
 * callback therefore runs before that save.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.List;

public final class FirebaseRoomAdder
{
    private Context context;
    
    public FirebaseRoomAdder(final Context context) {
        this.context = context;
    }
    
    public final void addRoom(final String s, final String roomId, final RoomAddCallback roomAddCallback) {
        String url = CommonUrlParams.buildUrl(this.context, "https://api.chat-app.example/api/firebase/add_room");
        if (!StringUtil.isEmpty((CharSequence) null)) {
            if (!StringUtil.isEmpty((CharSequence) null)) {
                url = url + "&fid=" + null;
            }
            // room_id is appended only when it is non-empty; an empty or null roomId sends the
            // request without it.
            if (!StringUtil.isEmpty(roomId)) {
                url = url + "&room_id=" + roomId;
            }
        }
        else if (!StringUtil.isEmpty(roomId)) {
            url = url + "&room_id=" + roomId;
        }
        new HttpRequester(this.context).get(url, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.getData() != null) {
                    roomAddCallback.onRoomAdded(response);
                    // remember the newest message of the room
                    final List<BMessage> messagesWithOrder = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, roomId).getMessagesWithOrder(1, 1);
                    // An empty list leaves the saved last message as it was; otherwise only
                    // element 0 is stored, keyed by the same roomId sent in the URL.
                    if (!StringUtil.isEmpty(messagesWithOrder)) {
                        ForumUtil.saveLastMessage(roomId, messagesWithOrder.get(0));
                    }
                }
                else {
                    roomAddCallback.onRoomAdded(null);
                }
            }
        });
    }
}
