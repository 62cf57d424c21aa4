/*
 * Moves chat-room data between ChatRoomListBean objects and BThread entities stored through
 * DaoCore, and spreads each change to the rest of the app. Storing a room or a thread ends in
 * notifyRoomUpdated. That method marks the room as joined, re-saves list order, posts an EventBus
 * event and asks FirebaseRoomAdder to add the room; on success it writes the returned room back
 * through toThread. setHiddenStatus carries a visibility change to the settings fetcher, the
 * message cache, the entity, preferences and EventBus subscribers.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.FirebaseRoomAdder;
import com.syledor.tapatalkpro.chat.api.RoomAddCallback;
import com.syledor.tapatalkpro.chat.api.ThreadSettingsFetcher;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ChatRoomSync {
    /**
     * Fetches or creates the entity for the room id and copies only the fields that are set. Null
     * strings, zero numbers and false flags leave the stored value alone, so a bean holding just a
     * name updates the name and keeps the logo. notChangeName is copied every time. The entity is
     * saved before it is returned, and null input gives null.
     */
    public static BThread toThread(ChatRoomListBean chatRoomListBean) {
        if (chatRoomListBean == null) {
            return null;
        }
        BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, chatRoomListBean.getRoomId());
        if (chatRoomListBean.getRoomId() != null) {
            bThread.setEntityID(chatRoomListBean.getRoomId());
        }
        if (chatRoomListBean.getRoomName() != null) {
            bThread.setName(chatRoomListBean.getRoomName());
        }
        if (chatRoomListBean.getRoomLogo() != null) {
            bThread.setLogo(chatRoomListBean.getRoomLogo());
        }
        if (chatRoomListBean.getUserRole() != 0) {
            bThread.setRole(chatRoomListBean.getUserRole());
        }
        if (chatRoomListBean.getRoomCreatTime() != 0) {
            bThread.setCreationDate(new Date(chatRoomListBean.getRoomCreatTime()));
        }
        if (chatRoomListBean.getRoomType() != null) {
            bThread.setType(chatRoomListBean.getRoomType());
        }
        if (chatRoomListBean.getLastUserReadTime() != 0) {
            bThread.setReadTime(new Date(chatRoomListBean.getLastUserReadTime()));
        }
        if (chatRoomListBean.getImageCount() != 0) {
            bThread.setImageCount(chatRoomListBean.getImageCount());
        }
        if (chatRoomListBean.getRoomCreator() != null) {
            bThread.setCreatorEntityId(chatRoomListBean.getRoomCreator());
        }
        if (chatRoomListBean.isRoomInvite()) {
            bThread.setChatInvite(chatRoomListBean.isRoomInvite());
        }
        if (chatRoomListBean.isPublicRoom()) {
            bThread.setPublicRoom(chatRoomListBean.isPublicRoom());
        }
        if (chatRoomListBean.getUserHide() != 0) {
            bThread.setUserHide(chatRoomListBean.getUserHide());
        }
        if (chatRoomListBean.getRoomUsersCount() != 0) {
            bThread.setRoomMemberCount(chatRoomListBean.getRoomUsersCount());
        }
        bThread.setNotChangeName(chatRoomListBean.isNotChangeName());
        if (chatRoomListBean.getMsgClearTime() != 0) {
            bThread.setClearTime(new Date(chatRoomListBean.getMsgClearTime()));
        }
        DaoCore.updateEntity(bThread);
        return bThread;
    }

    /**
     * Copies six thread fields into a new bean, then reads its list position from ForumOrderStore
     * under the bean's order key, using 0 when none is saved.
     */
    public static ChatRoomListBean toChatRoomBean(BThread bThread) {
        if (bThread == null) {
            return null;
        }
        ChatRoomListBean bean = new ChatRoomListBean();
        bean.setRoomId(bThread.getEntityID());
        bean.setDescription(bThread.getDescription());
        bean.setRoomUsersCount(bThread.getRoomMemberCount());
        bean.setRoomType(bThread.getType());
        bean.setRoomLogo(bThread.getLogo());
        bean.setRoomName(bThread.getName());
        bean.setListOrder(ForumOrderStore.getStoredOrder(bean.getOrderKey(), 0));
        return bean;
    }

    /**
     * Returns an empty list, never null, when ChatManager has no public room threads.
     */
    public static ArrayList<ChatRoomListBean> loadChatRooms() {
        List<BThread> threads = ChatManager.getInstance().getPublicRoomThreads();
        ArrayList<ChatRoomListBean> rooms = new ArrayList();
        if (!StringUtil.isEmpty((List) threads)) {
            for (BThread thread : threads) {
                rooms.add(toChatRoomBean(thread));
            }
        }
        return rooms;
    }

    public static void storeThread(Context context, BThread thread) {
        if (thread != null) {
            // The entity is updated when ChatManager reports the room as joined or DaoCore already
            // holds one with this id, and created otherwise. In every case notifyRoomUpdated
            // follows.
            if (roomExists(thread.getEntityID())) {
                DaoCore.updateEntity(thread);
            } else if (DaoCore.fetchEntityWithEntityID(BThread.class, thread.getEntityID()) != null) {
                DaoCore.updateEntity(thread);
            } else {
                DaoCore.createEntity(thread);
            }
            notifyRoomUpdated(context, thread.getEntityID());
        }
    }

    /**
     * bThread must be non-null. Steps run in a fixed order: settings request, entity field, cached
     * message row, database, preference, and last the event carrying the room id and status.
     */
    public static void setHiddenStatus(Context context, BThread bThread, int status) {
        new ThreadSettingsFetcher(context).fetchSettings(bThread.getEntityID(), status, null);
        bThread.setUserHide(status);
        QueryBuilder<ChatMessage> queryBuilder = SubforumCache.getMessageDao().queryBuilder();
        // Matches type-2 message rows whose Tid and Fuid equal the current user id and whose Fid
        // and MsgId equal the room id.
        queryBuilder.where(MessageDao.Properties.MsgType.eq(2), MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.Fid.eq(bThread.getEntityID()), MessageDao.Properties.Fuid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.MsgId.eq(bThread.getEntityID()));
        List<ChatMessage> sub = queryBuilder.list();
        if (!StringUtil.isEmpty((List) sub)) {
            ((ChatMessage) sub.get(0)).setChatRoomVisibleStatus(Integer.valueOf(status));
            SubforumCache.getMessageDao().insertOrReplaceInTx(sub);
        }
        DaoCore.updateEntity(bThread);
        PreferenceUtil.saveChatRoomHideStatus(context, bThread.getEntityID(), status);
        EventMessage event = new EventMessage("com.vbulletin.build_890|refresh_hidestatus_chatroom");
        event.put("chat_room_id", bThread.getEntityID());
        event.put("chat_room_visible_status", Integer.valueOf(status));
        EventBus.getDefault().post(event);
    }

    public static void storeRoom(Context context, ChatRoomListBean bean) {
        if (bean != null) {
            // toThread saves the bean's fields before the room is announced.
            toThread(bean);
            notifyRoomUpdated(context, bean.getRoomId());
        }
    }

    private static void notifyRoomUpdated(Context context, String roomId) {
        FirebaseRoomAdder roomAdder = new FirebaseRoomAdder(context);
        // A thread with this id is made when none is stored yet.
        BThread bThread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, roomId);
        // The room is marked joined and announced locally before the network request, so listeners
        // see it without waiting for the server.
        bThread.setInRoom(true);
        DaoCore.updateEntity(bThread);
        ForumOrderStore.syncOrder(context);
        EventMessage event = new EventMessage("com.vbulletin.build_890|update_single_chatroom");
        event.put("chatroom", bThread);
        EventBus.getDefault().post(event);
        roomAdder.addRoom(null, roomId, new RoomAddCallback() {
            @Override
            public void onRoomAdded(ApiResponse response) {
                // On failure nothing more happens, and the local entity stays marked as joined.
                if (ApiResponse.isSuccess(response)) {
                    JSONObject object = response.getData();
                    ChatManager.getInstance();
                    BThread bThread = ChatRoomSync.toThread(ChatManager.roomFromJson(object));
                    // toThread never sets the joined flag, so it is set again on the entity built
                    // from the server reply.
                    bThread.setInRoom(true);
                    DaoCore.updateEntity(bThread);
                }
            }
        });
    }

    public static boolean roomExists(String roomId) {
        // Asks ChatManager about membership; the DaoCore table is not consulted.
        return ChatManager.getInstance().isInRoom(roomId);
    }

    public static void persistRoom(ChatRoomListBean room) {
        // toThread first writes the bean into the database, and the resulting entity is then
        // passed to ChatManager.deleteThread with true.
        ChatManager.getInstance().deleteThread(toThread(room), true);
    }
}
