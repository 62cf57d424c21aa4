/*
 * Shows one inbox list that mixes forum conversations, private messages and chat-room cards, all
 * held as ChatMessage rows in a single items list that MessageAdapter draws in a RecyclerView.
 * Loading runs on background threads (InboxLoader, UnreadCountTask, MarkAllReadTask), and named
 * events arrive through onEvent, which updates the message cache and reloads the list or rebuilds
 * a chat card with MessageUpdateTask. Chat rooms are fetched only after the chat sign-in matches
 * the current account; loadingInProgress stops room loads from overlapping, and roomCards keeps
 * the cards from the latest fetch. A refresh needs synced (account info loaded) and no loading in
 * progress, and it stores a timestamp that refreshIfStale later compares against a 30-minute
 * window. The adapter callbacks onCountChanged and onStateChanged open a card's screen or offer
 * its delete, mute, hide and leave actions.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.moderation.dialogs.TaskDialog;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumConnectAction;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.forumpm.ForumPmAction;
import com.syledor.tapatalkpro.action.forumpm.ForumPmCallback;
import com.syledor.tapatalkpro.action.forumpm.ForumPmManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.ConversationSyncTask;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxEntry;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.api.ChatRoomFetcher;
import com.syledor.tapatalkpro.chat.api.EngineListener;
import com.syledor.tapatalkpro.chat.api.RoomsListener;
import com.syledor.tapatalkpro.chat.plugin.ChatPluginFirebase;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomStateListener;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmMessageLoader;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.MessageTaskRunner;
import com.syledor.tapatalkpro.net.NetResult;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ProgressHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.Logger;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public class InboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationSyncTask, InboxListener {
    public static final String TAG = InboxFragment.class.getSimpleName();
    TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
    View emptyView;
    /**
     * Offset of the inbox page, in steps of 20: the forum-task finished event adds 20 and
     * onRefresh resets it to 0, and onLoadFinished only acts while it is 0.
     */
    int pageOffset = 0;
    private RecyclerView recyclerView;
    private LoadMoreScrollListener scrollListener;
    private View rootView;

    /**
     * Backing list shared with the adapter, so every change must be followed by a notify call. It
     * holds ChatMessage cards and, at most once and only at the end, the "Loading" string footer.
     */
    List<Object> items = new ArrayList<>();
    MessageAdapter adapter;
    private PmMessageLoader pmLoader;
    ForumManager forumStore = new ForumManager();
    ForumConnectAction forumActionHelper;
    Activity activity;
    /**
     * Set by onRefresh when a refresh starts and cleared by the finished event, so a second
     * refresh cannot start in between. It is volatile, so a write on one thread is visible to the
     * others.
     */
    volatile boolean loading;
    /**
     * While true, a delete that leaves the list empty does not switch to the empty view; the
     * finished event clears it.
     */
    volatile boolean needsReload;
    LinearLayoutManager layoutManager;
    ProgressHelper progressDialog;
    ChatManager chatManager;
    InboxHandler handler;
    /**
     * Room cards from the most recent room fetch, keyed by room id. loadChatRooms clears it each
     * time, and the mark-read event uses it to find the card to update.
     */
    HashMap<String, ChatMessage> roomCards = new HashMap<>();
    /**
     * True once account info has loaded. onRefresh only fetches when it is set, and the update
     * event sets it the first time it arrives.
     */
    boolean synced = false;
    /**
     * Ensures checkPlayServicesAndLoad requests the inbox at most once for this fragment instance.
     */
    private boolean dataRequested = false;
    /**
     * Set by disableRefresh so that enableRefresh sends its reset touch event only after the swipe
     * was disabled here.
     */
    private boolean swipeDisabledByTouch = false;
    private String pendingData = "";
    /**
     * Guard for loadChatRooms; subscribeLastMessages clears it when rooms arrive, and
     * setLoadingState can clear it from the chat init callbacks.
     */
    boolean loadingInProgress = false;
    /**
     * Read by onCreateOptionsMenu to drop menu group 4 while the empty view is shown.
     */
    volatile boolean showingEmpty = false;
    /**
     * Makes the first onResume load chat rooms without checking the stored resume time.
     */
    private boolean firstResume = true;
	/**
	 * Latest message from the new-chat-message event. It is kept in a field so the asynchronous
	 * room lookup callback can attach its thread later.
	 */
	BMessage pendingMessage = null;

    // Builds the inbox card for a chat room from its thread and latest message.
    ChatMessage buildChatRoomCard(BThread thread, BMessage message) {
        ChatMessage card = new ChatMessage();
        // Type 2 marks a chat-room card; onCountChanged and onStateChanged branch on this value.
        card.setMsgType(Integer.valueOf(2));
        card.setThread(thread);
        // Tid and Fuid carry the signed-in account id, and Fid and MsgId both carry the room id.
        // The hide-status event looks the cached row up by exactly these columns plus type 2.
        card.setTid("" + AccountManager.getInstance().getAuId());
        card.setFid(thread.getEntityID());
        card.setFuid("" + AccountManager.getInstance().getAuId());
        card.setMsgId(thread.getEntityID());
        // The deleted flag is copied from the thread only when its hide value is 2, the value the
        // Hide action sets. Any other value shows the room as not deleted.
        if (thread.getUserHide().intValue() == 2) {
            card.setIsChatRoomDeleted(Boolean.valueOf(thread.isDeleted()));
        } else {
            card.setIsChatRoomDeleted(Boolean.valueOf(false));
        }
        card.setChatRoomName(thread.getName());
        card.setChatRoomLogo(thread.getLogo());
        // The link row joining the current chat user to this thread supplies the join time used
        // just below.
        BLinkData linkData = DaoCore.fetchEntityWithProperties(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId}, chatManager.getCurrentUser().getId(),
                thread.getId());
        List<BMessage> messages;
        // For invite groups that have a link row, the link's join time is passed as the second
        // argument instead of 0.
        if (linkData != null && "invitegroup".equals(thread.getType())) {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), linkData.getJoinTime().longValue(), 0);
        } else {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), 0L, 0);
        }
        // The preview is built here: the no-message string when the thread has no messages,
        // otherwise an optional sender label and a colon, followed by either the photo string or
        // the message text.
        StringBuilder builder = new StringBuilder();
        if (messages.size() > 0) {
            BMessage lastMessage = messages.get(0);
            // A system message at index 0 is skipped in favour of index 1 when the list holds
            // a second message.
            if (ChatManager.isSpecialMessageType(lastMessage) && messages.size() > 1) {
                lastMessage = messages.get(1);
            }
            // An empty entity id leaves the card's last message id unset.
            if (!StringUtil.isEmpty(lastMessage.getEntityID())) {
                card.setLastMsgId(lastMessage.getEntityID());
            }
            card.setTimeStamp(new Date(lastMessage.getDate().getTime() / 1000L));
            // A message of type 2 gets the photo string as its preview instead of its text.
            if (lastMessage.getType().intValue() == 2) {
                // One-to-one rooms show the preview without a sender label.
                if ("1to1".equals(thread.getType())) {
                    builder.append(activity.getString(R.string.chat_photo));
                } else if (lastMessage.getSender() != null && !StringUtil.isEmpty(lastMessage.getSender().getName())) {
                    // A sender name that matches tapasr_ followed by anything is replaced, from
                    // that point on, by the unregistered string. For example, "tapasr_42" becomes
                    // that string. A non-empty forum user name is then added in brackets.
                    builder.append(lastMessage.getSender().getName()
                            .replaceAll("tapasr_.*",
                            TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    if (StringUtil.isNotEmpty(lastMessage.getForumUserName())) {
                        builder.append(" (");
                        builder.append(lastMessage.getForumUserName());
                        builder.append(")");
                    }
                    // For group chat ids the label is rebuilt from the forum user name alone,
                    // falling back to the unregistered string. For example, "Ann (ann_f)" becomes
                    // "ann_f".
                    if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                        builder.setLength(0);
                        builder.append(StringUtil.isEmpty(lastMessage.getForumUserName())
                                ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
                                : lastMessage.getForumUserName());
                    }
                    builder.append(":");
                    builder.append(activity.getString(R.string.chat_photo));
                } else if (message != null && !StringUtil.isEmpty(message.getSenderName())) {
                    builder.append(message.getSenderName()
                            .replaceAll("tapasr_.*",
                            TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                    if (StringUtil.isNotEmpty(message.getForumUserName())) {
                        builder.append(" (");
                        builder.append(message.getForumUserName());
                        builder.append(")");
                    }
                    if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                        builder.setLength(0);
                        builder.append(StringUtil.isEmpty(lastMessage.getForumUserName())
                                ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
                                : lastMessage.getForumUserName());
                    }
                    builder.append(":");
                    builder.append(activity.getString(R.string.chat_photo));
                } else {
                    builder.append(activity.getString(R.string.chat_photo));
                }
            } else if ("1to1".equals(thread.getType())) {
                builder.append(lastMessage.getText());
            } else if (lastMessage.getSender() != null && !StringUtil.isEmpty(lastMessage.getSender().getName())) {
                builder.append(lastMessage.getSender().getName()
                        .replaceAll("tapasr_.*",
                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                if (StringUtil.isNotEmpty(lastMessage.getForumUserName())) {
                    builder.append(" (");
                    builder.append(lastMessage.getForumUserName());
                    builder.append(")");
                }
                // In the text branches, the group label is appended after the sender label rather
                // than replacing it.
                if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                    builder.append(StringUtil.isEmpty(lastMessage.getForumUserName())
                            ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
                            : lastMessage.getForumUserName());
                }
                builder.append(":");
                builder.append(lastMessage.getText());
            } else if (message != null && !StringUtil.isEmpty(message.getSenderName())) {
                builder.append(message.getSenderName()
                        .replaceAll("tapasr_.*",
                        TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)));
                if (StringUtil.isNotEmpty(message.getForumUserName())) {
                    builder.append(" (");
                    builder.append(message.getForumUserName());
                    builder.append(")");
                }
                if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                    builder.append(StringUtil.isEmpty(lastMessage.getForumUserName())
                            ? TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered)
                            : lastMessage.getForumUserName());
                }
                builder.append(":");
                builder.append(lastMessage.getText());
            } else {
                builder.append(lastMessage.getText());
            }
        } else {
            builder.append(activity.getString(R.string.chat_no_msg));
        }
        card.setContent(builder.toString());
        // The card counts as unread whenever the thread has at least one unread message.
        card.setIsChatUnread(Boolean.valueOf(thread.getUnReadMessages().size() > 0));
        card.setChatRoomVisibleStatus(thread.getUserHide());
        return card;
    }

    /** Lets a room load start again after the chat sign-in stopped without loading rooms. */
    void setLoadingState(boolean loading) {
        loadingInProgress = loading;
    }

    void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Hands the list to an UnreadCountTask bound to the host. The cast requires the host to be an
     * AccountEntryActivity; any other host throws ClassCastException.
     */
    void updateUnreadCounts(ArrayList list) {
        new UnreadCountTask((AccountEntryActivity) activity).updateCounts(list);
    }

    /**
     * Deletes the cached row that matches this account, forum, card type and message id, then
     * reloads the list. A query exception is printed and skips the reload.
     */
    private void deleteLocalMessage(String msgId, String forumId, int type) {
    	try {
			SubforumCache.getMessageDao().queryBuilder().where(MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()), MessageDao.Properties.Fid.eq(forumId), MessageDao.Properties.MsgType.eq(type), MessageDao.Properties.MsgId.eq(msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
			reloadInbox();
    	}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Passes the given ids to the message DAO's markAllRead. It is called with room ids from the
     * delete-chatroom event and with a group chat id on forum logout.
     */
    static void deleteForumData(Object... params) {
        SubforumCache.getMessageDao().markAllRead(params);
    }

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    /**
     * Wraps a NotificationCancelTask, built with argument 2, in a future with a null result and
     * runs it on the chat thread pool.
     */
    private void submitChatPluginTask() {
        RunnableFuture future = ChatThreadPoolManager.getInstance().getPool().newTaskFor(new NotificationCancelTask(activity, 2), null);
        ChatThreadPoolManager.getInstance().execute(future);
    }

    /**
     * Example: a last refresh at 1,000,000 ms with now at 2,900,000 ms gives 1900 seconds, which
     * is above 1800, so onRefresh runs. At 2,700,000 ms it gives 1700 seconds, so only the chat
     * rooms load.
     */
    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        long lastRefresh = PreferenceUtil.getPreferences(activity).getLong(PreferenceUtil.KEY_LAST_REFRESH, 0L);
        // refresh when the last refresh time is missing, in the future or older than 30 minutes
        if (lastRefresh == 0 || lastRefresh > now || (now - lastRefresh) / 1000 > 1800) {
            onRefresh();
        }else{
            loadChatRooms();
        }
    }

    private void checkPlayServicesAndLoad() {
        // Does nothing without an activity or after the first request. The dialog flag is stored
        // only when the flag is still unset and the availability check, called with true, reports
        // Play Services missing.
        if (activity != null && !dataRequested) {
            if (!PreferenceUtil.hasShownPlayServicesDialog(activity) && !ChatManager.getInstance().isGooglePlayServicesAvailable(activity, true)) {
                PreferenceUtil.getPreferences(activity).edit().putBoolean("showed_google_play_services_dialog", true).apply();
            }
            // The inbox is requested only when the list is empty, so a list that is already filled
            // is not loaded again.
            if (items.size() <= 0) {
                dataRequested = true;
				reloadInbox();
            }
        }
    }

    /**
     * Stops the spinner only for the first page, when the loader's check for offset 0 and page
     * size 20 returns 0. If the list is then empty, it switches to the empty view.
     */
    final void onLoadFinished() {
        if (pmLoader.checkPage(pageOffset, 20) == 0 && pageOffset == 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (items.size() == 0) {
                showingEmpty = true;
                showEmptyView();
            }
        }
    }
    
    /**
     * Each call starts a new thread running InboxLoader. Calls are not merged, so several events
     * in a row start several loaders.
     */
    final void reloadInbox() {
        new Thread(new InboxLoader(this)).start();
    }

    void loadChatRooms() {
        // Cleared even when a load is already running, so the running fetch refills it.
        roomCards.clear();
        if (!loadingInProgress) {
            loadingInProgress = true;
            // Compares the account id, as a string, with the id the chat network adapter is
            // authenticated as. On a mismatch, or when chat is not signed in, chat init runs with
            // InboxCallbacks instead of fetching rooms.
            if (chatManager.isLoggedIn() && String.valueOf(AccountManager.getInstance().getAuId()).equals(((com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter) com.braunster.chatsdk.network.BNetworkManager.sharedManager().getNetworkAdapter()).getCurrentAuthenticationId())) {
                if (chatManager.isGooglePlayServicesAvailable(activity, false)) {
                    subscribeLastMessages();
                }
            } else {
                chatManager.init(activity, true, new InboxCallbacks(this));
            }
        }
    }

    /**
     * Estimates the pixels scrolled by assuming every row is as tall as the first visible child.
     * For example, position 3, height 120 and top -40 give 3*120+40 = 400. Returns 0 when no child
     * is laid out.
     */
    int getScrollOffset() {
        int offset = 0;
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int top = -firstChild.getTop();
            offset = firstPosition * firstChild.getHeight() + top;
        }
        return offset;
    }

    /**
     * Fetches the room list, merges the new cards into roomCards and reloads the list. It then
     * registers a RoomStateListener on a Firebase query for this account's last-message entry,
     * ordered by priority.
     */
    final void subscribeLastMessages() {
        new ChatRoomFetcher(activity).requestRooms(ApiUrls.getListRoomUrl(activity, null), new RoomsListener() {
            @Override
            public final void onRoomsLoaded(HashMap<String, ChatMessage> roomCards) {
                // Cleared first, so a later loadChatRooms can start even when the result is empty.
                loadingInProgress = false;
                if (roomCards != null && roomCards.size() > 0) {
                    InboxFragment.this.roomCards.putAll(roomCards);
                }
                // The fetch stored the card of every listed room, a known room's new line too,
                // while the map holds only the rooms it takes for new: the tab is drawn anew.
                reloadInbox();

            	int userId = AccountManager.getInstance().getAuId();
            	// An account id of -1 skips the listener.
            	if (userId != -1) {
            		String url = "https://chatapp.example/production/users/" + userId + "/lastMessage";
            		com.google.firebase.database.Query ref = com.google.firebase.database.FirebaseDatabase.getInstance().getReferenceFromUrl(url).orderByPriority()
                            .startAt(com.google.firebase.database.ServerValue.TIMESTAMP.get("timestamp"));
            		ChatPluginFirebase.getInstance().addRoomStateListener(ref, new RoomStateListener());
            	}
            }
        });
    }

    final void refreshConversations() {

        // Runs UnreadCountTask on a new thread. Like updateUnreadCounts, it requires the host to
        // be an AccountEntryActivity.
        new Thread(new UnreadCountTask((AccountEntryActivity) activity)).start();
    }

    /**
     * Inflates the stub only once and reuses emptyView afterwards. Padding, icon, text and theme
     * background are applied again on every call. The options menu is invalidated so
     * onCreateOptionsMenu can read showingEmpty.
     */
    final void showEmptyView() {
        if (emptyView == null) {
            ViewStub emptyStub = (ViewStub) rootView.findViewById(R.id.no_data_layout);
            try {
                emptyView = emptyStub.inflate();
            } catch (Exception e) {
                // the empty view stays unset when the stub cannot be inflated
            }
        }
        if (emptyView != null) {
            int space = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            emptyView.setPadding(space, 0 ,space, 0) ;
            emptyView.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) emptyView.findViewById(R.id.message_icon);
            TextView textView = (TextView) emptyView.findViewById(R.id.message_text);
            imageView.setImageResource(R.drawable.empty_inbox);
            textView.setText(R.string.no_pm);

            ThemeUtil.setBackgroundByTheme(emptyView, R.color.background_gray_l, R.color.background_gray_d);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    // Appends a loading footer after the last card.
    void addLoadingFooter() {
        try {
            // The footer is a plain string, added only when the last item is a card, so repeated
            // calls add at most one footer. Any exception is printed.
            if (items.size() > 0 && items.get(items.size() - 1) instanceof ChatMessage) {
                items.add("Loading");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the empty view but leaves showingEmpty as it is; the menu is invalidated so it is
     * built again.
     */
    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void enableRefresh() {
        swipeRefreshLayout.setEnabled(true);
        // Sends a synthetic ACTION_DOWN so the swipe layout resets the gesture state it had while
        // disabled by disableRefresh.
        if (swipeDisabledByTouch) {
            swipeDisabledByTouch = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * Opens the screen for the card at position and clears its unread marker first. Type 0 opens a
     * conversation, type 1 opens a private message, and any other type opens the chat room.
     * Out-of-range positions and non-card items such as the footer do nothing.
     */
    @Override
    public final void onCountChanged(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            Object object = items.get(position);
            final String eventType;
            if (object instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) object;
                if (chatMessage.getMsgType().intValue() == 0) {
                    boolean hadNewPost = Boolean.TRUE.equals(chatMessage.getConvNewPost());
                    if (hadNewPost) {
                        chatMessage.setConvNewPost(false);
                        adapter.notifyDataSetChanged();
                        // The changed card is written back to the cache so the cleared flag
                        // survives a reload, and the unread counts are then recomputed.
                        SubforumCache.getMessageDao().insertOrReplace(chatMessage);
                        refreshConversations();
                    }
                    Conversation conversation = new Conversation();
                    conversation.setConv_id(chatMessage.getMsgId());
                    conversation.setNew_post(hadNewPost);
                    conversation.setConv_subject(chatMessage.getTitle());
                    // A Fid that is not an integer falls back to 0; for example, "abc" gives 0.
                    int fid = 0;
                    try {
                        fid = Integer.valueOf(chatMessage.getFid());
                    } catch (Exception e) {
                    }
                    TkConversationActivity.start(activity, conversation, fid, true);
                    eventType = "msg";
                } else if (chatMessage.getMsgType().intValue() == 1) {
                    if (chatMessage.getUnreadCount() != 0) { // avoid unnecessary action
                        // Pm state 0 is written back whenever the card had unread messages.
                        chatMessage.setPmState(0);
                        adapter.notifyDataSetChanged();
                        SubforumCache.getMessageDao().insertOrReplace(chatMessage);
                        refreshConversations();
                    }
                    PrivateMessage privateMessage = new PrivateMessage();
                    privateMessage.setMsgid(chatMessage.getMsgId());
                    privateMessage.setMsgState(0);
                    privateMessage.setInbox(true);
                    privateMessage.setMsgSubject(chatMessage.getTitle());
                    // The forum is looked up from the card's Fid string.
                    PMContentActivity.start(activity, privateMessage, forumStore.getForumByIdString(activity, chatMessage.getFid()), true);
                    eventType = "msg";
                }else {
					// A chat card without a thread shows a network error toast and returns before
					// tracking.
					if (chatMessage.getThread() == null) {
						Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = new Intent(activity, ChatRoomChatActivity.class);
					// The thread is reloaded from the database by its entity id before it is
					// passed as the "bthread" extra.
					BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, chatMessage.getThread().getEntityID());
					intent.putExtra("bthread", thread);
					activity.startActivityForResult(intent, 62056);
					if (Boolean.TRUE.equals(chatMessage.getIsChatUnread())) {
						chatMessage.setIsChatUnread(false);
						adapter.notifyDataSetChanged();
						SubforumCache.getMessageDao().insertOrReplace(chatMessage);
                        refreshConversations();
					}
                    eventType = "chat";
				}
                // Conversations and private messages are both tracked as "msg", and chat rooms as
                // "chat".
                TapatalkTracker.getInstance().logValueEventAll("global_inbox_card_clicked", "type", eventType);
            }
        }
    }

    @Override
    public final void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
        swipeDisabledByTouch = true;
    }

    /**
     * Offers actions for the card at position. Cards of type 0 and 1 get a delete confirmation,
     * and chat cards get a list of room actions. Other types, non-card items and out-of-range
     * positions do nothing.
     */
    @Override
    public final void onStateChanged(final int position) {
        if (items != null && position >= 0 && position < items.size()) {
            final Object object = items.get(position);
            if (object instanceof ChatMessage) {
                final ChatMessage chatMessage = (ChatMessage) object;
                switch (chatMessage.getMsgType()) {
                    case 0:
                    case 1:
                        // A TaskDialog with argument 5 is shown before the confirmation dialog is
                        // built.
                        TaskDialog dialog = new TaskDialog(activity, 5, null, TaskDialog.DEFAULT_STYLE);
                        dialog.show();
                        AlertDialog.Builder deleteModal = new AlertDialog.Builder(activity);
                        deleteModal.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The card is removed from the cache and the list immediately,
                                // before the server delete below, so the list updates whether or
                                // not the forum login succeeds.
                                SubforumCache.getMessageDao().delete(chatMessage);
                                items.remove(position);
                                adapter.notifyDataSetChanged();
                                if (items.size() == 0 && !needsReload) {
                                    showingEmpty = true;
                                    showEmptyView();
                                }
                                // Unread counts are recomputed only when the deleted card still
                                // had a new post or unread messages.
                                if (Boolean.TRUE.equals(chatMessage.getConvNewPost()) || chatMessage.getUnreadCount() != 0) {
                                    refreshConversations();
                                }
                                TapatalkForum tapatalkForum = forumStore.getForumByIdString(activity, chatMessage.getFid());
                                ForumLoginAction forumLoginAction = new ForumLoginAction(activity, tapatalkForum);
                                // The server delete needs a forum login first. onSuccess refreshes
                                // the forum's conversations and deletes by type; onFailure does
                                // nothing, so the server copy stays.
                                forumLoginAction.login(false, new ConfigCallback() {
                                    @Override
                                    public void onSuccess(ForumStatus forumStatus) {
                                        ConversationManager.getInstance().refresh(forumStatus);
                                        if (chatMessage.getMsgType().intValue() == 1) {
                                            // The inbox box id comes from the first cached box row
                                            // for the forum; with no row, an empty box id is sent.
                                            List<PmBoxEntry> search = SubforumCache.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(chatMessage.getFid())).list();
                                            String boxId = "";
                                            if (!StringUtil.isEmpty(search)) {
                                                boxId = search.get(0).getInboxId();
                                            }
                                            ForumPmAction forumPmAction = new ForumPmAction(activity, forumStatus);
                                            forumPmAction.deleteMessage(chatMessage.getMsgId(), boxId, null);
                                        } else {
                                            // Type 0 cards are sent through ForumPmManager with a
                                            // null callback.
                                            ForumPmManager forumPmAction = new ForumPmManager(forumStatus, activity);
                                            forumPmAction.execute(chatMessage.getMsgId(), (ForumPmCallback) null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(boolean isNeedClose, String connectResult) {

                                    }
                                });
                            }
                        });
                        deleteModal.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // Type 0 cards use the delete-and-unfollow title, and type 1 cards the
                        // plain delete title.
                        deleteModal.setTitle(chatMessage.getMsgType().intValue() == 0 ?
                                activity.getString(R.string.delete_and_unfollow) : activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
                        deleteModal.create().show();
                        break;
                    case 2:
						// A chat card without a thread shows a network error toast and no menu.
						final BThread thread = chatMessage.getThread();
						if (thread == null) {
							Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
							break;
						}
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(String.format("%s %s", chatMessage.getChatRoomName(), activity.getString(R.string.chatroom)));
                        // The menu is built from label strings, and the click handler compares the
                        // chosen label with the same strings. The label text, not its position,
                        // therefore decides the action.
                        final List<String> list = new ArrayList<>();
                        // The mute entry becomes unmute when the local mute_room_<id> preference
                        // is set.
                        if (PreferenceUtil.getPreferences(activity).getBoolean("mute_room_" + thread.getEntityID(), false)) {
                            list.add(activity.getString(R.string.unmute));
                        } else {
                            list.add(activity.getString(R.string.notification_settings_mute));
                        }

                        // Group chats get Hide. All other rooms get Delete, and those that are
                        // also not one-to-one get Delete and leave as well.
                        if (GroupChatUtils.isGroupChatId(thread.getEntityID())) {
                            list.add(activity.getString(R.string.hide));
                        }

                        if (!GroupChatUtils.isGroupChatId(thread.getEntityID())) {
	                        list.add(activity.getString(R.string.delete_reason_dialog_title));
                        }

                        if (!GroupChatUtils.isGroupChatId(thread.getEntityID())
		                        && !thread.getType().equals("1to1")) {
	                        list.add(activity.getString(R.string.delete_and_leave));
                        }

                        builder.setAdapter(new ForumMenuAdapter(this, list), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Mute and unmute store the flag locally, send it to the server as
                                // 1 or 0, and redraw only this row.
                                if (list.get(which).equals(activity.getString(R.string.notification_settings_mute))) {
                                    PreferenceUtil.getPreferences(activity).edit().putBoolean("mute_room_" + thread.getEntityID(), true).apply();
                                    String url = ApiUrls.getAddSettingUrl(activity, "mute_room_" + thread.getEntityID(), 1);
                                    ApiRequestHelper.requestWithCallback(activity, url, null);
                                    adapter.notifyItemChanged(position);
                                } else if (list.get(which).equals(activity.getString(R.string.unmute))) {
                                    PreferenceUtil.getPreferences(activity).edit().putBoolean("mute_room_" + thread.getEntityID(), false).apply();
                                    String url = ApiUrls.getAddSettingUrl(activity, "mute_room_" + thread.getEntityID(), 0);
                                    ApiRequestHelper.requestWithCallback(activity, url, null);
                                    adapter.notifyItemChanged(position);
                                } else if (list.get(which).equals(activity.getString(R.string.delete_reason_dialog_title))) {
									// Delete removes a one-to-one thread but only marks other
									// rooms hidden with status 1. The room id is then passed to
									// ForumUtil.removeThreadIds in both cases.
									if ("1to1".equals(thread.getType())) {
										ChatManager.getInstance().deleteThread(thread, true);
									} else {
										ChatRoomSync.setHiddenStatus(activity, thread, 1);
									}

									ForumUtil.removeThreadIds(new String[] {thread.getEntityID()});

                                } else if (list.get(which).equals(activity.getString(R.string.delete_and_leave))) {
									// Delete and leave asks for confirmation first and deletes the
									// thread only when the user agrees.
									AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(activity);
									deleteBuilder.setMessage(activity.getResources().getString(R.string.chat_delete_and_leave_new_msg));
									deleteBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

									deleteBuilder.setPositiveButton(activity.getResources().getString(R.string.agree), new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
                                            ChatManager.getInstance().deleteThread(thread, true);

										}
									});

									AlertDialog deleteDialog =  deleteBuilder.create();
									deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									deleteDialog.show();

								} else if (list.get(which).equals(activity.getString(R.string.hide))) {
                                    // Hide sets status 2, the value buildChatRoomCard checks
                                    // before copying the deleted flag.
                                    ChatRoomSync.setHiddenStatus(activity, thread, 2);
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Cancels the page loader and the forum connect action. Both are created in onActivityCreated,
     * so a call before that does nothing.
     */
    public final void cancelLoaders() {
        if (pmLoader != null)
            pmLoader.cancel();       
        if (forumActionHelper != null)
            forumActionHelper.cancel();
    }

    /**
     * Skipped when the activity is missing or finishing. The progress dialog is created once and
     * reused, and MarkAllReadTask runs on its own thread.
     */
    public final void runBackgroundSync() {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressHelper(activity, R.string.processing);
            }
            progressDialog.show();
            new Thread(new MarkAllReadTask(this)).start();
        }
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Runs after onCreateView, so the list and swipe layout already exist. It binds the adapter
     * and layout manager, creates the loaders, takes synced from the host, and then starts the
     * count, refresh and first-load steps in that order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        handler = new InboxHandler(this);
        // A launch from a push notification clears the whole subforum cache first.
        if (activity.getIntent().getBooleanExtra("isFromPush", false)) {
            SubforumCache.getInstance().clear();
        }

        chatManager = ChatManager.getInstance();
        adapter = new MessageAdapter(activity, items);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        pmLoader = new PmMessageLoader(activity);

        forumActionHelper = new ForumConnectAction(activity);

        // Hosts other than AccountEntryActivity leave synced false until the update-after-auinfo
        // event arrives.
        if (activity instanceof AccountEntryActivity) {
            synced = ((AccountEntryActivity)activity).auInfoLoaded;
        }

        refreshConversations();
        // Runs after synced is set, because onRefresh only fetches when synced is true.
        refreshIfStale();

        // The first inbox load starts here only when the fragment is visible; otherwise
        // setUserVisibleHint starts it.
        if (getUserVisibleHint()) {
            checkPlayServicesAndLoad();
        }

        // notification
        submitChatPluginTask();

        recyclerView.setBackgroundColor(ThemeUtil.getThemedResource(activity,
                ActivityCompat.getColor(activity, R.color.gray_e8),
                ActivityCompat.getColor(activity, R.color.dark_bg_color)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the horizontal margin again, since the dimension can differ per configuration,
        // to both the list and the empty view.
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int space = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(space, 0, space, 0);
        }
        if (emptyView != null) {
            int space = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            emptyView.setPadding(space, 0, space, 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group 0 is removed whenever an activity is set, and group 4 only while the empty view is
        // shown.
        if (activity != null) {
            menu.removeGroup(0);
            if (showingEmpty) {
                menu.removeGroup(4);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_layout_message, container, false);
        swipeRefreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner is given a timeout, so it can stop even if no finished event
        // arrives.
        swipeRefreshLayout.enableTimeOut();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setNestedScrollingEnabled(true);
        // The listener is given this fragment and is removed again in onDestroy.
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending InboxHandler messages are dropped so none are handled after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }


    /**
     * Dispatches on the event name. Most cases update the cache and then reload through
     * reloadInbox; a null event and unknown names are ignored.
     */
    @Override
    public void onEvent(EventMessage event) {
        if (event != null) {
            switch (event.getEventName()) {
                case "com.vbulletin.build_890|refresh_home_tab_msg":
                    // The finished flag is unboxed. While a task is still running, the list
                    // reloads only on the first page and only when some forum reported a non-empty
                    // list.
                    boolean totalFinished = (Boolean)event.getData().get("app_home_message_task_finished");
                    if ((!totalFinished) && (pageOffset == 0)
	                    && ((Integer) event.getData().get("key_sendbox_list_size_per_forum")).intValue() > 0) {
                    	reloadInbox();
                	}
                    // On completion, the offset grows by 20 (for example, 0 becomes 20), the
                    // spinner stops and the layout is re-enabled, loading and needsReload are
                    // cleared, and the list reloads.
                    if (totalFinished) {
                        new StringBuilder("Total finished,before clear,page:").append(pageOffset);
                        new StringBuilder("Total finished,before clear,list size+").append(items.size());
                        pageOffset += 20;
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        loading = false;
                        needsReload = false;
                        reloadInbox();
                    }
                    break;
                case "com.vbulletin.build_890|update_msg_tab_after_auinfo":
                    // Only the first arrival marks the fragment synced and checks staleness; later
                    // arrivals are ignored.
                    if (!synced) {
                        synced = true;
                        refreshIfStale();
                    }
                    break;
                case "com.vbulletin.build_890|delete_chatroom":
                    // The room ids from the event are passed to markAllRead before the reload.
                    deleteForumData((String[])event.getData().get("threadid"));
                    reloadInbox();
                    break;
				case "com.vbulletin.build_890|load_chatroom_message": {

					MapConfig conf = new MapConfig(event.getData());
					// Both values default to an empty string. An empty message id skips the
					// lookup, so nothing is updated.
					String mid = conf.getString("last_msgid", "");
					String miid = conf.getString("roomid", "");

					BMessage message = null;

					if (!StringUtil.isEmpty(mid)){
						message = DaoCore.fetchEntityWithEntityID(BMessage.class, (Object) mid);
					}

					if (message != null){
						// The room thread is looked up by room id and attached to the message
						// before MessageUpdateTask rebuilds the card.
						BThread thread  = DaoCore.fetchEntityWithEntityID(BThread.class, miid);
						Logger.d("chatfirst" , thread.getName() +" load message finished");
						message.setThread(thread);
						MessageUpdateTask task = new MessageUpdateTask(this);
						task.execute(message);
					}
				}
				break;
				case "com.vbulletin.build_890|load_user_last_message": {

					HashMap<String , Object> map = event.getData();
					if (map.containsKey("bmessage")){
						BMessage message = (BMessage)map.get("bmessage");
						MessageUpdateTask task = new MessageUpdateTask(this);
						task.execute(message);
					}
				}
				break;
				case "com.vbulletin.build_890|load_newchatroom":
					{
						MapConfig conf = new MapConfig(event.getData());
						Logger.d("firebase", "receive UserDetailsChange() called");
						String rooms_updated = conf.getString("rooms_updated", "");
						// Rooms are fetched again only when the event's rooms-updated value
						// differs from the one stored on the current chat user.
						if (!ChatManager.getInstance().getCurrentUser().getUserRoomsUpdated().equals(rooms_updated)) {
							subscribeLastMessages();
						}
					}
					break;
                case "com.vbulletin.build_890|refresh_chatroom":
                    loadChatRooms();
                    break;

                case "com.vbulletin.build_890|refresh_hidestatus_chatroom":{
                	// Updates the visible status on the cached chat card for this account and
                	// room, then reloads. An empty room id or a missing status does nothing, and a
                	// query error, including more than one match for unique, is printed.
                	String chatroom = (String)event.getData().get("chat_room_id");
                    Integer status = (Integer)event.getData().get("chat_room_visible_status");

                    if (!StringUtil.isEmpty(chatroom) && status != null){
                        try {
                            ChatMessage message = SubforumCache.getMessageDao().queryBuilder().where(MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()), MessageDao.Properties.Fid.eq(chatroom), MessageDao.Properties.Fuid.eq(AccountManager.getInstance().getAuId()), MessageDao.Properties.MsgId.eq(chatroom), MessageDao.Properties.MsgType.eq(2)).unique();
                            if (message != null){
                                message.setChatRoomVisibleStatus(status);
                                SubforumCache.getMessageDao().insertOrReplaceInTx(message);
                            }

                            reloadInbox();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }}
                    break;
				case "com.vbulletin.build_890|mark_chatroom_read": {
                    String roomId = (String) event.getData().get("roomid");
					// Only a room from the last room fetch is marked read in the cache and
					// redrawn, but unread counts are recomputed in every case.
					if (roomCards != null && roomCards.containsKey(roomId)){
						ChatMessage message = roomCards.get(roomId);
						message.setIsChatUnread(false);

						SubforumCache.getMessageDao().insertOrReplaceInTx(message);
						adapter.notifyDataSetChanged();
					}

					refreshConversations();
                    break;
				}
				case "com.vbulletin.build_890|new_chat_message": {

					HashMap<String , Object> map = event.getData();
					if (map.containsKey("bmessage")){
						// An event without "bmessage" is ignored, so an earlier message is not
						// processed again.
						pendingMessage = (BMessage)map.get("bmessage");
					} else {
						break;
					}

					// The thread for the event's room id is read from the database before the
					// branch below.
					BThread thread  = DaoCore.fetchEntityWithEntityID(BThread.class, event.getData().get("roomid"));
					// A message with no thread, or a thread without a type, triggers a room
					// request for the message's entity id; the response fills in and saves the
					// thread before the card is rebuilt. Otherwise, the thread read above is
					// attached directly.
					if (pendingMessage.getThread() == null || StringUtil.isEmpty(pendingMessage.getThread().getType())){
						final ChatRoomFetcher fetcher = new ChatRoomFetcher(activity, TapatalkEngine.CallMethod.SNC);
						String url = ApiUrls.getListRoomUrl(activity, pendingMessage.getEntityID());
						fetcher.requestEngine(url, new EngineListener() {
							@Override
							public void onEngineResult(ApiResponse listResponse) {
								// A failed or missing response leaves the message without a
								// rebuilt card.
								if (listResponse != null && listResponse.isSuccess()) {
									ChatRoomListBean bean = ChatManager.roomFromJson(listResponse.getData());
									BThread roomThread = DaoCore.fetchEntityWithEntityID(BThread.class, bean.getRoomId());
									roomThread.setName(bean.getRoomName());
									roomThread.setLogo(bean.getRoomLogo());
									roomThread.setRole(bean.getUserRole());
									roomThread.setCreationDate(new Date(bean.getRoomCreatTime()));
									roomThread.setType(bean.getRoomType());
									roomThread.setReadTime(new Date(bean.getLastUserReadTime()));
									roomThread.setCreatorEntityId(bean.getRoomCreator());
									roomThread.setChatInvite(bean.isRoomInvite());
									roomThread.setRoomMemberCount(bean.getRoomUsersCount());
									roomThread.setNotChangeName(bean.isNotChangeName());
									roomThread.setInRoom(Boolean.TRUE);
									DaoCore.updateEntity(roomThread);
									pendingMessage.setThread(roomThread);
									MessageUpdateTask task = new MessageUpdateTask(InboxFragment.this);
									task.execute(pendingMessage);
								}
							}
						});
					}else {
						MessageUpdateTask task = new MessageUpdateTask(InboxFragment.this);
						if (pendingMessage != null) {
							pendingMessage.setThread(thread);
						}
						task.execute(pendingMessage);
					}
					break;
 				}

                case "com.vbulletin.build_890|del_or_logout_forum":
                    // A forum logout or removal marks the forum's group chat read and deletes
                    // every cached row for this account and forum id, then reloads.
                    if (event.getData().get("forumid") instanceof String) {
                        String fid = (String)event.getData().get("forumid");
                        deleteForumData(GroupChatUtils.toGroupChatId(fid));
                        SubforumCache.getMessageDao().queryBuilder().where(MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId() + ""), MessageDao.Properties.Fid.eq(fid)).buildDelete().executeDeleteWithoutDetachingEntities();
                        reloadInbox();
                    }
                    break;
                case "com.vbulletin.build_890|leave_delete_conversation":
                    // Conversation cards use type 0 and private messages type 1 in
                    // deleteLocalMessage's type filter.
                    deleteLocalMessage((String) event.getData().get("conversation_id"),
                            (String)event.getData().get("forumid"),
                            0);

                    break;
                case "com.vbulletin.build_890|delete_pm":
                    deleteLocalMessage((String) event.getData().get("pm_id"),
                            (String)event.getData().get("forumid"),
                            1);
                    break;

                // Events without the package prefix: a plain reload, and a room fetch again after
                // reconnecting.
                case "refresh_inbox":
                    reloadInbox();
                    break;
                case "reconnect_firebase":
                    subscribeLastMessages();
                    break;
                default:
                    break;
            }
        }
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item id starts the mark-all-read sync; the call still falls through to the
        // superclass.
        if (item.getItemId() == 66666) {
            runBackgroundSync();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        if (!synced) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (synced && !loading) {
                long now = System.currentTimeMillis();
                // The time written here is the value refreshIfStale compares against.
                PreferenceUtil.getPreferences(activity).edit().putLong(PreferenceUtil.KEY_LAST_REFRESH, now).apply();
                loading = true;
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                // The offset is reset before onLoadFinished so that its first-page check applies.
                pageOffset = 0;
                onLoadFinished();
                loadChatRooms();
            } else {
            	if (items.size() == 0) {
		            showingEmpty = true;
		            showEmptyView();
	            }
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
			if (items.size() == 0) {
				showingEmpty = true;
				showEmptyView();
			}
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first resume, rooms load only when the stored resume time is missing, lies in
        // the future or is more than 1800 seconds old.
        if (!firstResume) {
            long now = System.currentTimeMillis();
            long lastRefresh = PreferenceUtil.getPreferences(activity).getLong(PreferenceUtil.KEY_LAST_RESUME, 0L);
            // reload when the last time is missing, in the future or older than 30 minutes
            if (lastRefresh == 0 || lastRefresh > now || (now - lastRefresh) / 1000 > 1800) {
                firstResume = false;
                loadChatRooms();
            }
        } else {
            firstResume = false;
            loadChatRooms();
        }

        // Pending forum ids saved in preferences are read and then cleared, so the same forums are
        // not fetched again on the next resume.
        if (activity != null) {
            String pendingForums = PreferenceUtil.getPreferences(activity).getString(PreferenceUtil.KEY_PENDING_FORUMS, "");
            PreferenceUtil.getPreferences(activity).edit().putString(PreferenceUtil.KEY_PENDING_FORUMS, "").apply();
            // The ids are comma separated; for example, "12,34" gives two forum ids.
            String[] subIds = pendingForums.split(",");
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (items != null) {
                        if (adapter != null) {
                            reloadInbox();
                        }
                    }
                    return true;
                }
            };
            TapatalkForum forum;
            // The handler runs on the main looper, so a task result delivered on any thread
            // triggers the reload from the main thread.
            final Handler handler = new Handler(Looper.getMainLooper(), callback);
            MessageTaskRunner task = new MessageTaskRunner() {
                @Override
                public void onResult(NetResult result, boolean isSuccess) {
                    handler.sendEmptyMessage(0);
                }
            };
            ForumStatus forumStatus;
            for(String sid : subIds) {
                // Each id that maps to a known forum gets a first-page message task with a page
                // size of 20, queued on the shared runner.
                forum = forumStore.getForumByIdString(activity, sid);
                if (forum != null) {
                    forumStatus = new ForumStatus(activity);
                    forumStatus.tapatalkForum = forum;
                    task.addTask(new MessageTask(forumStatus, activity, 0, 20));
                    task.execute();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            activity = getActivity();
        }
        if (isVisibleToUser && activity != null) {
            submitChatPluginTask();
        }
        checkPlayServicesAndLoad();
    }

}
