package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Message;
import android.os.Process;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ResultListener;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tools.Logger;

import java.util.Map;

/**
 * Stores one newly arrived message and tells the chat handler about it, unless the room is a
 * contact.
 */
final class IncomingMessageTask extends ChatTask {

    final RoomMessageListener owner;

    private DataSnapshot snapshot;

    public IncomingMessageTask(RoomMessageListener owner, int priority, DataSnapshot snapshot) {
        // The priority argument is ignored; the task always runs at priority 5.
        super(5);
        this.owner = owner;
        this.snapshot =  snapshot;
    }

    @Override
    public final void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Object data = snapshot.b();
        // Skips children that are not maps, have no "uid", or whose key is already a stored
        // message, so duplicates from the listener are not inserted twice.
        if ( data == null || !(data instanceof Map) || !((Map<?,?>) data).containsKey("uid") || DaoCore.a(BMessage.class, (Object) snapshot.e()) != null) {
            return;
        }

        final MessageWrapper messageWrapper = MessageWrapper.create(snapshot, snapshot.e());
        // Messages from before the room's clear time are deleted and never shown.
        if (owner.thread.getClearTime() != null) {
            if (messageWrapper.getMessage().getDate().getTime() < owner.thread.getClearTime().getTime()) {
                DaoCore.b(messageWrapper.message);
                return;
            }
        }
        messageWrapper.load(0);
        messageWrapper.getMessage().setSenderName(owner.senderName);
        final BUser user = messageWrapper.getMessage().getSender();
        // Same read rule as the login load: own messages or a missing read time mean read,
        // otherwise unread only if newer than the read time.
        if (!user.isMe()){
            if (owner.thread.getReadTime() != null){
                if (owner.thread.getReadTime().getTime() < messageWrapper.getMessage().getDate().getTime()){
                    messageWrapper.getMessage().setIsRead(false);
                } else {
                    messageWrapper.getMessage().setIsRead(true);
                }
            }
            else {
                messageWrapper.getMessage().setIsRead(true);
            }
        } else {
            messageWrapper.getMessage().setIsRead(true);
        }

        Logger.d("firebase", "immsgread message roomid="  + owner.thread.getEntityID() + "text=" + messageWrapper.getMessage().getText());

        // The room is read from the store again rather than taken from the listener, so a delete
        // state changed after the listener was built is seen.
        BThread bThread = DaoCore.a(BThread.class, owner.roomId);

        // An older message in a deleted room is discarded; a newer one restores the room.
        if (bThread.isDeleted() && bThread.getDeleteTime() != null){
            if (bThread.getDeleteTime().getTime() < messageWrapper.getMessage().getDate().getTime())
                bThread.setDeleted(false);
            else
                return;
        }

        // For contacts nothing is stored or posted here.
        if (!ChatManager.getInstance().isContact(bThread)){
            DaoCore.c(bThread);
            messageWrapper.getMessage().setThread(bThread);
            DaoCore.c(messageWrapper.getMessage());
            // If the sender has no metadata, the message is posted only after a successful profile
            // fetch; on failure it is stored but never posted.
            if (null == user.getMetadata()){
                ChatManager.getInstance().fetchUser(user.getEntityID(), new ResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess){
                            BUser bUser = DaoCore.a(BUser.class, (Object) user.getEntityID());
                            if(bUser != null) {
                                messageWrapper.getMessage().setSender(bUser);
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = messageWrapper.getMessage();
                            // Posted at the front of the queue so the new message is handled
                            // before queued work.
                            ChatManager.getInstance().getChatNetwork().b().a().sendMessageAtFrontOfQueue(msg);
                        }
                    }
                });
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = messageWrapper.getMessage();
                ChatManager.getInstance().getChatNetwork().b().a().sendMessageAtFrontOfQueue(msg);
            }
        }
    }
}
