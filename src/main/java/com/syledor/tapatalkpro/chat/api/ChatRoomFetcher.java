package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseChatUser;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches chat rooms from a JSON API and synchronizes them with the local database.
 *
 * It provides two main modes of operation:
 * 1. {@link #requestRooms(String, RoomsListener)}: Fetches the main list of chat rooms.
 * 2. {@link #requestEngine(String, EngineListener)}: Fetches room-related data,
 *    either asynchronously or synchronously depending on the configured call method.
 */
public final class ChatRoomFetcher {
    private TapatalkEngine.CallMethod callMethod;

    WeakReference<Context> contextRef;

    /**
     * Creates a new ChatRoomFetcher with the default asynchronous call method.
     *
     * @param context The context. Only a weak reference to it is held.
     */
    public ChatRoomFetcher(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.callMethod = TapatalkEngine.CallMethod.ASNC;
    }

    /**
     * Creates a new ChatRoomFetcher with a specific call method.
     *
     * @param context    The context.
     * @param callMethod The method to use for engine requests.
     */
    public ChatRoomFetcher(Context context, TapatalkEngine.CallMethod callMethod) {
        this.contextRef = new WeakReference<>(context);
        this.callMethod = callMethod;
    }

    /**
     * Builds a map of room IDs to placeholder ChatMessage objects from the API response.
     * This method also handles the database synchronization for rooms and their last messages.
     *
     * @param r The API response containing the list of chat rooms.
     * @return A map where the key is the room ID and the value is the room's placeholder message,
     *         or null if the response is null or the context is gone.
     */
    final HashMap<String, ChatMessage> buildRoomMap(ApiResponse r) {
        if (r == null) {
            return null;
        } else {
            if (contextRef != null && contextRef.get() != null) {
                Context context = contextRef.get();
                JSONArray array = r.getDataArray();
                ChatManager.getInstance();
                List<BThread> threadList = ChatManager.getAllThreads();
                HashMap<String, BThread> threadMap = new HashMap<>();
                for (BThread aThread : threadList) {
                    threadMap.put(aThread.getEntityID(), aThread);
                }

                HashMap<String, ChatMessage> lastMessageMap = new HashMap<String, ChatMessage>();
                List<ChatMessage> messageList = new ArrayList<ChatMessage>();
                List<BThread> roomList = new ArrayList<BThread>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject o = (JSONObject)array.get(i);
                        ChatManager.getInstance();
                        ChatRoomListBean bean = ChatManager.roomFromJson(o);

                        // The latest message id is stored per room before the room is saved, so it
                        // stays in preferences even if a later step for this room throws and the
                        // room is skipped.
                        PreferenceUtil.saveLatestMsgId(context, bean.getMsgId(), bean.getRoomId());
                        // DaoCore.a is called again for the same room id when building the
                        // placeholder; both calls must resolve the same room for the placeholder
                        // to point at it.
                        BThread room = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, bean.getRoomId());
                        room.setName(bean.getRoomName());
                        room.setLogo(bean.getRoomLogo());
                        room.setRole(bean.getUserRole());
                        room.setCreationDate(new Date(bean.getRoomCreatTime()));
                        room.setType(bean.getRoomType());
                        room.setReadTime(new java.util.Date(bean.getLastUserReadTime()));
                        room.setImageCount(bean.getImageCount());
                        room.setCreatorEntityId(bean.getRoomCreator());
                        room.setChatInvite(bean.isRoomInvite());
                        room.setPublicRoom(bean.isPublicRoom());
                        room.setUserHide(bean.getUserHide());
                        room.setRoomMemberCount(bean.getRoomUsersCount());
                        room.setNotChangeName(bean.isNotChangeName());
                        room.setClearTime(new java.util.Date(bean.getMsgClearTime()));
                        room.setDeleted(false);
                        room.setRoomOption(bean.getRoomOption());
                        room.setRoomTier(bean.getRoomTier());
                        // Every listed room is written back as present and not deleted,
                        // overwriting any earlier local deletion.
                        room.setInRoom(true);

                        roomList.add(room);
                        // Whatever is left in threadMap after the loop is a local room the server
                        // no longer lists; those are deleted below.
                        if (threadMap.containsKey(room.getEntityID()))
                            threadMap.remove(room.getEntityID());

                        // each room has one placeholder message of type 2 keyed by the room id
                        QueryBuilder<ChatMessage> existingPlaceHolder = SubforumCache.getMessageDao().queryBuilder();
                        existingPlaceHolder.where (
                                MessageDao.Properties.MsgType.eq(2),
                                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                                MessageDao.Properties.Fid.eq(room.getEntityID()),
                                MessageDao.Properties.Fuid.eq(AccountManager.getInstance().getAuId()),
                                MessageDao.Properties.MsgId.eq(room.getEntityID())
                                );
                        // Only a result of exactly one stored placeholder is reused further down;
                        // zero or several lead to a new row.
                        List<ChatMessage> existingPlaceHolders = existingPlaceHolder.list();

                        BThread threadEntity = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, bean.getRoomId());
                        ChatMessage placeHolder = new ChatMessage();

                        placeHolder.setMsgType(2);
                        placeHolder.setThread(threadEntity);
                        placeHolder.setTid(AccountManager.getInstance().getAuId() + "");
                        placeHolder.setFid(threadEntity.getEntityID());

                        placeHolder.setFuid(AccountManager.getInstance().getAuId() + "");
                        placeHolder.setMsgId(threadEntity.getEntityID());

                        placeHolder.setIsChatRoomDeleted(threadEntity.isDeleted());

                        // roomInfo
                        placeHolder.setChatRoomName(threadEntity.getName());
                        placeHolder.setChatRoomLogo(threadEntity.getLogo());

                        placeHolder.setLastMsgId(bean.getMsgId());
                        // The server time is divided by 1000 before being stored, and multiplied
                        // back by 1000 in the comparison below; for example 1500000000000000 is
                        // stored as 1500000000000.
                        placeHolder.setTimeStamp(new Date(bean.getMsgTime() / 1000));

                        placeHolder.setChatRoomVisibleStatus(bean.getUserHide());

                        // A message is read when the user's last read time is after it or when the
                        // current user sent it; otherwise a locally stored BMessage marked read
                        // can still clear the unread flag.
                        if (bean.getLastUserReadTime() > bean.getMsgTime()
                                || String.valueOf(AccountManager.getInstance().getAuId()).equals(bean.getMsgUid())) {
                            placeHolder.setIsChatUnread(false);
                        } else {
                            placeHolder.setIsChatUnread(true);
                            BMessage bMessage = DaoCore.fetchEntityWithEntityID(BMessage.class, bean.getMsgId());
                            if (bMessage != null && bMessage.getIsRead()) {
                                placeHolder.setIsChatUnread(false);
                            }
                        }

                        StringBuilder userName = new StringBuilder();
                        if (StringUtil.isNotEmpty(bean.getMsgUserName())) {
                            // Names starting with "tapasr_" are replaced as a whole by the
                            // localized unregistered label, since the pattern matches to the end
                            // of the string.
                            if (bean.getMsgUserName().startsWith("tapasr_")) {
                                userName.append(bean.getMsgUserName().replaceAll("tapasr_.*",
                                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                            } else {
                                userName.append(bean.getMsgUserName());
                            }

                            if (StringUtil.isNotEmpty(bean.getMsgFusername())) {
                                userName.append(" (").append(bean.getMsgFusername()).append(")");
                            }

                            // In group rooms the built name is discarded and only the fusername is
                            // shown, or the unregistered label when it is empty.
                            if (GroupChatUtils.isGroupChatId(bean.getRoomId())) {
                                userName.setLength(0);
                                userName.append(StringUtil.isEmpty((CharSequence) bean.getMsgFusername()) ?
                                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) :
                                        bean.getMsgFusername());
                            }
                        }

                        // Message type 2 is shown as the photo label instead of its text; in
                        // non-1to1 rooms the sender name is prefixed when present.
                        if (bean.getMsgType() == 2) {
                            if ("1to1".equals(placeHolder.getThread().getType())) {
                                placeHolder.setContent(context.getString(R.string.chat_photo));
                            } else {
                                if (!StringUtil.isEmpty((CharSequence) userName.toString())) {
                                    placeHolder.setContent(userName.toString() + ": " + context.getString(R.string.chat_photo));
                                } else {
                                    placeHolder.setContent(context.getString(R.string.chat_photo));
                                }
                            }
                        } else {
                            if ("1to1".equals(placeHolder.getThread().getType())) {
                                placeHolder.setContent(bean.getMsgText());
                            } else {
                                if (!StringUtil.isEmpty((CharSequence) userName.toString())) {
                                    placeHolder.setContent(userName.toString() + ": " + bean.getMsgText());
                                } else {
                                    placeHolder.setContent(bean.getMsgText());
                                }
                            }
                        }

                        ChatMessage existingHolder = null;
                        // reuse the id of the single stored placeholder so it is replaced
                        if (existingPlaceHolders != null && existingPlaceHolders.size() == 1) {
                            placeHolder.setId(existingPlaceHolders.get(0).getId());
                            existingHolder = placeHolder;
                        }

                        // A room enters the returned map when it had no stored placeholder or when
                        // the new message time is later than the placeholder's timestamp; a reused
                        // placeholder carries the new timestamp, so the second test compares the
                        // new value with the server time.
                        if ((existingHolder == null)
                                || ((existingHolder.getTimeStamp().getTime() * 1000) < bean.getMsgTime())) {
                            lastMessageMap.put(placeHolder.getThread().getEntityID(), placeHolder);
                            existingHolder = placeHolder;
                        }

                        if (GroupChatUtils.isGroupChatId(room.getEntityID())) {
                            // A hidden group room stays hidden only while its latest message id
                            // matches the stored one; a newer message unhides it.
                            if (room.getUserHide() == 1) {

                                String latestMessageIdWithRoomId = BThread.getLatestMessageIdWithRoomId(bean.getRoomId());
                                // PreferenceUtil.getLatestMsgId was just written with this same
                                // message id, so this side of the condition holds whenever that
                                // value equals bean.getMsgId().
                                if (StringUtil.isNotEmpty(latestMessageIdWithRoomId) && latestMessageIdWithRoomId.equals(bean.getMsgId())
                                        || PreferenceUtil.getLatestMsgId(context, bean.getRoomId()).equals(bean.getMsgId())
                                        ) {

                                    if (existingHolder != null) {
                                        existingHolder.setIsChatRoomDeleted(false);
                                        existingHolder.setChatRoomVisibleStatus(1);
                                    }
                                } else {
                                    if (existingHolder != null) {
                                        existingHolder.setIsChatRoomDeleted(false);
                                        existingHolder.setChatRoomVisibleStatus(0);
                                    }
                                }
                            }


                        } else {
                            if (existingHolder.getChatRoomVisibleStatus() != 0) {
                                existingHolder.setChatRoomVisibleStatus(0);
                            }
                        }

                        // Rooms whose JSON fails to parse or throws anywhere above are skipped
                        // silently; the other rooms are still saved.
                        if (existingHolder != null)
                            messageList.add(existingHolder);

                    } catch (Exception e) {
                    }
                }

                // All rooms are written in one transaction after the loop, so a failure in one
                // room's parsing does not leave half the list saved.
                DaoCore.daoSession.getBThreadDao().insertOrReplaceInTx(roomList);

                if (messageList.size() > 0) {
                    SubforumCache.getMessageDao().insertOrReplaceInTx(messageList);
                }
                // rooms that are no longer listed are deleted locally
                if (threadMap.size() > 0) {
                    // Deleted room ids are collected so listeners can be told of all removals in
                    // one call.
                    String[] idArr = new String[threadMap.values().size()];
                    int n = 0;
                    for (BThread staleThread : threadMap.values()) {
                        DaoCore.deleteEntity(staleThread);
                        idArr[n] = staleThread.getEntityID();
                        n++;
                    }

                    ForumUtil.removeThreadIds(idArr);

                }
                // The current user is refreshed and the followed list (it shows public rooms) is
                // told to reload only after both the room and message writes have run.
                FirebaseChatUser currentUser = FirebaseChatUser.create(ChatManager.getInstance()
                        .getCurrentUser());
                currentUser.loadRemote();

                ForumUtil.notifyForumsChanged();
                return lastMessageMap;
            }
            return null;
        }
    }

    /**
     * Fetches chat rooms from the given URL and notifies the listener with the result.
     *
     * @param url      The URL to fetch the room list from.
     * @param listener The listener to be notified of the fetched rooms.
     */
    public final void requestRooms(String url, RoomsListener listener) {
        // Nothing is requested when the context has been collected, and the listener is then never
        // called.
        if (contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            HttpRequester requester = new HttpRequester(context);
            ResponseCallback callback = new RoomsCallback(this, listener);
            requester.get(url, callback);
        }

    }

    /**
     * Fetches engine data from a given URL using the configured call method.
     *
     * @param url      The URL to fetch engine data from.
     * @param listener The listener to be notified of the API response.
     */
    public final void requestEngine(String url, EngineListener listener) {
        if (contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            HttpRequester requester = new HttpRequester(context);
            ResponseCallback callback;
            // Only ASNC uses GET; every other call method sends the request as POST.
            if (callMethod == TapatalkEngine.CallMethod.ASNC) {
                callback = new AsyncEngineCallback(this, listener);
                requester.get(url, callback);
            } else {
                callback = new SyncEngineCallback(this, listener);
                requester.post(url, callback);
            }

        }


    }
}
