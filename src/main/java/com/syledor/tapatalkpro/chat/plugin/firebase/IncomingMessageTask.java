/*
 * Turns one child snapshot from a room's message list into a stored message, on a background pool
 * thread, for the RoomMessageListener that started it. run drops values that are not maps with a
 * uid, and keys already stored. It deletes messages dated before the room's clear time and sets
 * the read flag from the room's read time. A deleted room is revived only by a newer message. For
 * rooms ChatManager does not count as contacts it saves the thread and the message, then posts the
 * message to the event manager's handler, fetching the sender first when the sender has no
 * metadata.
 */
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

final class IncomingMessageTask extends ChatTask {

    /**
     * Supplies the room state read in run: its thread for clear and read times, its roomId and its
     * senderName.
     */
    final RoomMessageListener owner;

    private DataSnapshot snapshot;

    public IncomingMessageTask(RoomMessageListener owner, int priority, DataSnapshot snapshot) {
        // The priority argument is not passed on; the base class always gets 5.
        super(5);
        this.owner = owner;
        this.snapshot =  snapshot;
    }

    @Override
    public final void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Object data = snapshot.getValue();
        // A message whose key is already in the local store is skipped, so a snapshot seen again
        // after it was saved is not processed twice.
        if ( data == null || !(data instanceof Map) || !((Map<?,?>) data).containsKey("uid") || DaoCore.fetchEntityWithEntityID(BMessage.class, snapshot.getKey()) != null) {
            return;
        }

        final MessageWrapper messageWrapper = MessageWrapper.fromFirebase(snapshot, snapshot.getKey());
        // Messages dated strictly before the clear time are deleted from the store and not
        // dispatched; e.g. clear time 1000 ms deletes a message at 999 and keeps one at 1000.
        if (owner.thread.getClearTime() != null) {
            if (messageWrapper.getEntity().getDate().getTime() < owner.thread.getClearTime().getTime()) {
                DaoCore.deleteEntity(messageWrapper.entity);
                return;
            }
        }
        messageWrapper.markUndelivered(0);
        messageWrapper.getEntity().setSenderName(owner.senderName);
        final BUser user = messageWrapper.getEntity().getSender();
        // Only messages from other users dated after the room's read time are unread; own
        // messages, and every message when no read time is set, are marked read. E.g. read time
        // 5000: another user's message at 6000 is unread, at 5000 read.
        if (!user.isMe()){
            if (owner.thread.getReadTime() != null){
                if (owner.thread.getReadTime().getTime() < messageWrapper.getEntity().getDate().getTime()){
                    messageWrapper.getEntity().setIsRead(false);
                } else {
                    messageWrapper.getEntity().setIsRead(true);
                }
            }
            else {
                messageWrapper.getEntity().setIsRead(true);
            }
        } else {
            messageWrapper.getEntity().setIsRead(true);
        }

        Logger.d("firebase", "immsgread message roomid="  + owner.thread.getEntityID() + "text=" + messageWrapper.getEntity().getText());

        // The thread is fetched by roomId, and created if missing, instead of reusing
        // owner.thread.
        BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, owner.roomId);

        // E.g. delete time 2000: a message at 2500 un-deletes the room, while one at 2000 ends the
        // run without saving or dispatching the message.
        if (bThread.isDeleted() && bThread.getDeleteTime() != null){
            if (bThread.getDeleteTime().getTime() < messageWrapper.getEntity().getDate().getTime())
                bThread.setDeleted(false);
            else
                return;
        }

        // For contact threads nothing more is saved or dispatched here.
        if (!ChatManager.getInstance().isContact(bThread)){
            DaoCore.updateEntity(bThread);
            messageWrapper.getEntity().setThread(bThread);
            DaoCore.updateEntity(messageWrapper.getEntity());
            // Without sender metadata the message is posted only after fetchUser reports success,
            // with the refreshed sender attached if the store has it; on failure it is never
            // posted.
            if (null == user.getMetadata()){
                ChatManager.getInstance().fetchUser(user.getEntityID(), new ResultListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess){
                            BUser bUser = DaoCore.fetchEntityWithEntityID(BUser.class, user.getEntityID());
                            if(bUser != null) {
                                messageWrapper.getEntity().setSender(bUser);
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = messageWrapper.getEntity();
                            ChatManager.getInstance().getChatNetwork().getEventManager().getHandler().sendMessageAtFrontOfQueue(msg);
                        }
                    }
                });
            } else {
                // Sent to the front of the handler queue so it is handled before waiting messages;
                // what is 1 and obj is the message entity.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = messageWrapper.getEntity();
                ChatManager.getInstance().getChatNetwork().getEventManager().getHandler().sendMessageAtFrontOfQueue(msg);
            }
        }
    }
}
