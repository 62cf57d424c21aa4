/*
 * Delivers the message named by a room-state value (rid for the room, msgid for the message) into
 * the matching local thread. onDataChange builds the message, stops when its status is 1, and
 * looks the thread up by rid. A missing or untyped thread whose rid is not a group chat id is
 * first fetched from the room-list API, filled in and saved, and the message is delivered in that
 * callback. deliverMessage always marks the thread in-room; only when msgid differs from the
 * latest stored id for the room does it unhide or undelete the thread, save it, set the read flag,
 * save the message and pass it to ForumUtil.handleNewMessage.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.ChatRoomFetcher;
import com.syledor.tapatalkpro.chat.api.EngineListener;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.http.ApiUrls;

import java.util.Date;
import java.util.HashMap;

public final class RoomStateListener extends ChatEventListener {

    private boolean handled = false;

    public RoomStateListener() {
        super(0);
    }

    @Override
    public final void onChildAdded(DataSnapshot snapshot, String prevChildName) {
        super.onChildAdded(snapshot, prevChildName);
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String prevChildName) {
        super.onChildChanged(snapshot, prevChildName);
    }

    /**
     * Precondition: data carries rid and msgid as Strings; it is the value map read in
     * onDataChange.
     */
    static void deliverMessage(final BThread thread, final BMessage message, HashMap<String, Object> data){
        // Set even when the message turns out to be already known.
        thread.setInRoom(true);

        final String msgId = PreferenceUtil.getLatestMsgId(TapatalkApp.getInstance().getApplicationContext(), (String)data.get("rid"));
        // A msgid equal to the latest stored one for the room counts as already delivered, so
        // nothing else is saved or dispatched.
        if(!msgId.equals((String)data.get("msgid"))){
            // A thread the user hid (userHide 1) is undeleted and its hidden status reset to 0
            // through ChatRoomSync.
            if (thread.getUserHide().intValue() == 1)
            {
                thread.setDeleted(false);
                ChatRoomSync.setHiddenStatus(TapatalkApp.getInstance().getApplicationContext(), thread, 0);
            }

            // A 1to1 room is undeleted by any new message, whether or not it was hidden.
            if ("1to1".equals(thread.getType()) && thread.isDeleted())
            {
                thread.setDeleted(false);
            }
            DaoCore.updateEntity(thread);
            try {
                if (null != message) {
                    message.setThread(thread);
                    if (null != message.getSender() && !message.getSender().isMe()) {
                        // Same rule as for incoming messages: another user's message is unread
                        // only when dated after the thread's read time; with no read time it is
                        // read.
                        if (thread.getReadTime() != null) {
                            if (thread.getReadTime().getTime() < message.getDate().getTime()) {
                                message.setIsRead(false);
                            } else {
                                message.setIsRead(true);
                            }
                        } else {
                            message.setIsRead(true);
                        }
                    } else {
                        message.setIsRead(true);
                    }
                    DaoCore.updateEntity(message);
                }
            } catch (Exception e){
            }

            // Runs even if saving the message failed, since that exception is caught and ignored,
            // and even with a null message.
            ForumUtil.handleNewMessage(message);
        }
    }

    @Override
    public final void onDataChange(final DataSnapshot snapshot) {
        super.onDataChange(snapshot);

        try {
            if (null != snapshot.getValue()) {
                // A value that is not a HashMap throws ClassCastException, which the catch below
                // ignores, ending the callback without delivery.
                final HashMap<String, Object> data = (HashMap<String, Object>) snapshot.getValue();

                // The entity is keyed by the msgid field, not by the snapshot key.
                MessageWrapper messageWrapper = MessageWrapper.fromFirebase(snapshot, (String) data.get("msgid"));
                final BMessage message = messageWrapper.getEntity();
                if (message != null) {
                    // Messages with status 1 are not delivered.
                    if (message.getStatus().intValue() == 1) {
                        return;
                    }
                }

                final BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, (String) data.get("rid"));

                // For group chat ids a missing or untyped thread ends the callback with no fetch
                // and no delivery.
                if (thread == null || thread.getType() == null) {
                    if (!GroupChatUtils.isGroupChatId((String)data.get("rid"))){
                        // On a successful response the room fields are copied onto the thread,
                        // created if needed, and saved before deliverMessage; on failure or a null
                        // response the message is dropped. Exceptions in this callback are not
                        // caught by the try in onDataChange.
                        new ChatRoomFetcher(TapatalkApp.getInstance().getApplicationContext()).requestEngine(ApiUrls.getListRoomUrl(TapatalkApp.getInstance().getApplicationContext(), (String) data.get("rid")), new EngineListener() {
                            @Override
                            public void onEngineResult(ApiResponse response) {
                                if (response != null && response.isSuccess()) {
                                    ChatRoomListBean data1 = ChatManager.getInstance().roomFromJson(response.getData());
                                    BThread thread1 = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, data1.getRoomId());
                                    thread1.setName(data1.getRoomName());
                                    thread1.setLogo(data1.getRoomLogo());
                                    thread1.setRole(data1.getUserRole());
                                    // Creation and read times come from numeric values in the
                                    // response, read by Date as milliseconds.
                                    thread1.setCreationDate(new Date(data1.getRoomCreatTime()));
                                    thread1.setType(data1.getRoomType());
                                    thread1.setReadTime(new Date(data1.getLastUserReadTime()));
                                    thread1.setCreatorEntityId(data1.getRoomCreator());
                                    thread1.setChatInvite(data1.isRoomInvite());
                                    thread1.setRoomMemberCount(data1.getRoomUsersCount());
                                    thread1.setNotChangeName(data1.isNotChangeName());
                                    thread1.setRoomOption(data1.getRoomOption());
                                    thread1.setRoomTier(data1.getRoomTier());
                                    DaoCore.updateEntity(thread1);
                                    deliverMessage(thread1, message, data);
                                }
                            }
                        });
                    }

                    return;
                }

                deliverMessage(thread, message, data);


            }
        } catch (Exception e){
        }

    }
}
