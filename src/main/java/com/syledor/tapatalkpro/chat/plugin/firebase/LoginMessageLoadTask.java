/*
 * Loads a room's first batch of messages from one snapshot after login, then switches the room to
 * live listening. run walks the children in order, skipping those without an entity or a sender
 * and deleting those older than the clear time. It saves the first kept message's time and the
 * last message's id in owner.prefs, and collects senders without metadata in owner.userIds. Each
 * message gets a read flag and is saved to the thread; a newer message restores a deleted room.
 * Afterwards it may post a chat-room load event and unbinds the owner's binding on the messages
 * path. If owner.adManager has no listener for the room, it attaches a RoomMessageListener
 * starting just after owner.lastMessageTime.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Process;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.MessageDao.Properties;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginFirebase;
import com.syledor.tapatalkpro.chat.plugin.FirebaseListenerBinding;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

final class LoginMessageLoadTask extends ChatTask {

    /**
     * Shared state read and written here: thread, roomId, roomKey, senderName, prefs, userIds,
     * lastMessage, lastMessageTime and adManager.
     */
    final FirstLoginListener owner;

    private DataSnapshot snapshot;

    public LoginMessageLoadTask(FirstLoginListener owner, int priority, DataSnapshot snapshot) {
        super(5);
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

        boolean firstLoad = false;
        while (iterator.hasNext()) {
            // Shadows the snapshot field; inside the loop snapshot means the current child.
            DataSnapshot snapshot = iterator.next();

            MessageWrapper messageWrapper = MessageWrapper.fromFirebase(snapshot, snapshot.getKey());

            // Children that yield no entity, or an entity without a sender, are skipped before any
            // prefs or owner fields change.
            if (null == messageWrapper.entity)
                continue;

            if (null==messageWrapper.entity.getSender()) {
                continue;
            }

            BThread bThread = owner.thread;

            if (bThread.getClearTime() != null) {
                if (messageWrapper.getEntity().getDate().getTime() < owner.thread.getClearTime().getTime()) {
                    DaoCore.deleteEntity(messageWrapper.entity);
                    continue;
                }
            }

            // The first message that passes the clear-time check sets the loadfirstchat_ time,
            // once per run; children skipped before it do not count.
            if (!firstLoad){
                firstLoad = true;
                long firstMessageTime = messageWrapper.entity.getDate().getTime();
                owner.prefs.edit().putLong("loadfirstchat_"+owner.thread.getEntityID(), firstMessageTime).apply();
            }

            messageWrapper.markUndelivered(0);

            Logger.d("firebase", owner.roomId + "FirstLoginMsg called text=" + messageWrapper.entity.getText());

            messageWrapper.entity.setSenderName(owner.senderName);

            BUser user = messageWrapper.entity.getSender();
            if (user == null) {
                continue;
            }
            // Senders without metadata are only collected in owner.userIds; this task does not
            // fetch them.
            if (StringUtil.isEmpty(messageWrapper.entity.getSender().getMetadata())) {

                owner.userIds.add(messageWrapper.entity.getSender().getEntityID());
            }

            if (!user.isMe()) {
                if (owner.thread.getReadTime() != null){
                    if (owner.thread.getReadTime().getTime() < messageWrapper.getEntity().getDate().getTime()){
                        messageWrapper.entity.setIsRead(false);
                    } else {
                        messageWrapper.entity.setIsRead(true);
                    }
                }
                else {
                    messageWrapper.entity.setIsRead(true);
                }
            } else {
                messageWrapper.entity.setIsRead(true);
            }

            // Only the final child becomes owner.lastMessage: its id is saved under loaddata_msgid
            // plus the thread id, and its time is where live listening starts below. If the final
            // child is skipped earlier in the loop, lastMessage and lastMessageTime keep their
            // earlier values.
            if (!iterator.hasNext()) {
                owner.lastMessage = messageWrapper.entity;
                owner.lastMessageTime = messageWrapper.entity.getDate().getTime();
                owner.prefs.edit().putString("loaddata_msgid"+owner.thread.getEntityID(), owner.lastMessage.getEntityID()).apply();
            }

            // A message skipped by the deleted-room check below is not saved, because the continue
            // comes before updateEntity.
            messageWrapper.entity.setThread(bThread);

            // A deleted room is restored by a message newer than its delete time; an older or
            // equal message is skipped and the run goes on with the next child.
            if (bThread.isDeleted() && bThread.getDeleteTime() != null){
                if (bThread.getDeleteTime().getTime() < messageWrapper.getEntity().getDate().getTime())
                    bThread.setDeleted(false);
                else
                    continue;
                // Once the room is restored, the thread is saved and the matching cached
                // ChatMessage (type 2, with this user and thread id) is flagged as no longer
                // deleted; if unique() throws, the error is printed and loading goes on.
                DaoCore.updateEntity(owner.thread);
                MessageDao messageDao = SubforumCache.getMessageDao();
                QueryBuilder<ChatMessage> queryBuilder2 = messageDao.queryBuilder().where(Properties.Tid.eq(AccountManager.getInstance().getAuId()), Properties.Fid.eq(owner.thread.getEntityID()),
                        Properties.Fuid.eq(AccountManager.getInstance().getAuId()), Properties.MsgId.eq(owner.thread.getEntityID()), Properties.MsgType.eq(2));
                try {
                    ChatMessage cMessage = queryBuilder2.unique();
                    if (cMessage != null) {
                        cMessage.setIsChatRoomDeleted(false);
                        messageDao.insertOrReplace(cMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DaoCore.updateEntity(messageWrapper.entity);
        }

        // The event is posted only when a last message was set and the message cache already holds
        // messages for this room.
        if(owner.lastMessage != null){
            MessageDao mdao = SubforumCache.getMessageDao();
            if (mdao.hasMessages(owner.roomId)){
                String roomId = owner.roomId;
                String lastMessageId = owner.lastMessage.getEntityID();
                EventMessage event = new EventMessage("com.vbulletin.build_890|load_chatroom_message");
                event.put("roomid", roomId);
                event.put("last_msgid", lastMessageId);
                EventBus.getDefault().post(event);
            }
        }

        // The owner's binding on the messages path is released before a live listener may be bound
        // to the same path.
        DatabaseReference reference = ChatFirebaseRefs.roomRef(owner.roomId, owner.roomKey).child("messages");
        FirebaseListenerBinding.create(owner, reference.toString()).unbind();

        // A room that already has a listener in owner.adManager keeps it, and no second one is
        // attached.
        if (owner.adManager.getPlugins().get(owner.roomId) == null) {
            // The binding is stored in ChatPluginFirebase under msg_ plus the roomId, and the
            // listener in adManager under the roomId.
            RoomMessageListener listener = new RoomMessageListener(owner.roomId, owner.roomKey);
            FirebaseListenerBinding listenerBinding = FirebaseListenerBinding.create(listener, reference.toString());
            ChatPluginFirebase.getInstance().putTask("msg_" + owner.roomId, listenerBinding);
            owner.adManager.getPlugins().put(owner.roomId, listener);


            // With nothing stored this run, falls back to the newest locally stored message; if
            // there is none, the query starts from the beginning of the room.
            if (owner.lastMessageTime == 0) {
                List<BMessage> messages = owner.thread.getMessagesWithOrder(1, 5);
                if (messages.size() > 0) {
                    BMessage message = messages.get(0);
                    owner.lastMessageTime = message.getDate().getTime();
                }
            }

            // Listen only for messages newer than the last one already loaded.
            ChatFirebaseRefs.roomRef(owner.roomId, owner.roomKey).child("messages").orderByPriority().startAt(owner.lastMessageTime + 1).addChildEventListener(listener);
        }
    }
}
