/*
 * Shows one chat room. On start it shows the room's stored messages, then, once a chat session
 * exists, follows the last messageLimit messages on Firebase and passes each snapshot to a
 * MessageLoadTask on ChatManager's executor. Scrolling to the top starts a LoadMessagesTask, and
 * takePendingItems and loadOlderFromServer supply older pages from the store and from the service.
 * Typed text and chosen images are stored, put into messages and the adapter at once, and given a
 * delivered state when the service answers. uiHandler redraws from the shared messages list, and
 * onDestroy removes the live listener and clears the current room id.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.object.BError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.EngineRequester;
import com.syledor.tapatalkpro.chat.api.EngineResultListener;
import com.syledor.tapatalkpro.chat.api.SilentRequester;
import com.syledor.tapatalkpro.chat.api.UserInfoFetcher;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The chat screen of one room, hosted by ChatRoomChatActivity: the room's stored messages shown
 * at once, then kept in step with the room's newest messages on the chat service; older pages as
 * the user scrolls up; text and image sending.
 */
public final class ChatFragment extends BaseFragment {
    BaseActivity activity;
    BThread thread;
    TapaTalkToChatBean chatUser;
    ForumStatus forumInfo;
    ChatUserStatus chatUserStatus;
    int chatOption;
    /**
     * Handed to ChatAdapter by reference, so entries added here later are the ones the adapter
     * holds.
     */
    HashMap<String, UserBean> userBeanMap = new HashMap<>();
    ChatUiHandler uiHandler;
    ChatAdapter chatAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    View loadingView;
    View sendButton;
    private EditText inputView;
    private ChatImageSender imageSender;
    /**
     * Kept newest first: sent messages go in at index 0 and older pages are appended at the end.
     */
    List<BMessage> messages = new ArrayList<>();
    List<ChatItem> chatItems = new ArrayList<>();
    BMessage promptMessage;
    BMessage bannerMessage;
    /**
     * The page size for both the stored pulls and the server pulls.
     */
    int pageSize = 20;
    /** How many of the newest messages are followed live and shown after each change. */
    int messageLimit = pageSize;
    int itemCount;
    /**
     * 0 until an older page is taken; takePendingItems then sets it to 1 to count the messages
     * already on screen.
     */
    int loadedPageCount;
    boolean foundFirstMessage;
    boolean hasSentMessage;
    boolean keepScrollPosition = true;
    boolean offsetByInitialItems;
    /**
     * Set when a load at the top of the list starts, and cleared when the server has nothing older
     * or its pull fails, so only one such load runs at a time.
     */
    boolean isLoadingMore;
    boolean messagesLoaded;
    private Query messagesQuery;
    private final ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Each snapshot goes to a task together with the limit in force at that moment; a
            // cancelled query is ignored and leaves the list as it is.
            ChatManager.executeTask(new MessageLoadTask(ChatFragment.this, messageLimit, snapshot));
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_recyclerview);
        loadingView = view.findViewById(R.id.chat_loading);
        inputView = (EditText) view.findViewById(R.id.chat_input);
        sendButton = view.findViewById(R.id.chat_send);
        // Disabled until onFirebaseLogin, so nothing can be sent before a chat session exists.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a message of spaces alone sends nothing.
                sendText(inputView.getText().toString().trim());
            }
        });
        view.findViewById(R.id.chat_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSender.showImageSourceDialog(ChatFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // The intent must carry a "bthread" extra, since extra.getEntityID() is called below.
        BThread extra = (BThread) activity.getIntent().getSerializableExtra("bthread");
        chatUser = (TapaTalkToChatBean) activity.getIntent().getSerializableExtra("tapachatbean");
        if (chatUser != null) {
            forumInfo = chatUser.getForumStatus();
        }
        // A room known only from a listing is stored first, so its messages have a room to join.
        thread = DaoCore.fetchEntityWithEntityID(BThread.class, extra.getEntityID());
        if (thread == null) {
            // The id is cleared so that createEntity inserts a new row instead of reusing the
            // listing's id.
            extra.setId(null);
            thread = DaoCore.createEntity(extra);
        }
        // Set here and reset to the empty string in onDestroy, so it names this room only while
        // the fragment lives.
        ChatManager.setCurrentRoomId(thread.getEntityID());
        uiHandler = new ChatUiHandler(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter tells sent from received messages by the current user's row id.
        chatAdapter = new ChatAdapter(activity, thread, chatItems, ChatManager.getInstance().getCurrentUser().getId(),
                chatUserStatus, userBeanMap);
        imageSender = new ChatImageSender(activity, thread, chatUserStatus);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Reaching the top asks for the page before the oldest message shown.
                if (dy < 0 && messagesLoaded && !isLoadingMore && layoutManager.findFirstVisibleItemPosition() == 0) {
                    isLoadingMore = true;
                    ChatManager.executeTask(new LoadMessagesTask(ChatFragment.this, 4));
                }
            }
        });
        messages = BThread.getMessagesFromChatroom(thread.getEntityID(), 0L, 0, messageLimit);
        // The stored messages are drawn through uiHandler's message 0 before any network answer.
        uiHandler.sendEmptyMessage(0);
        // Only group and invite-group rooms load their members' roles.
        if ("group".equals(thread.getType()) || "invitegroup".equals(thread.getType())) {
            loadRoles();
        }
        // The chat session is reused only while it is the signed-in account's.
        BFirebaseNetworkAdapter network = (BFirebaseNetworkAdapter) ChatManager.getInstance().getChatNetwork();
        if (ChatManager.getInstance().isLoggedIn()
                && String.valueOf(AccountManager.getInstance().getAuId()).equals(network.getCurrentAuthenticationId())) {
            onFirebaseLogin();
        } else {
            ChatManager.getInstance().init(activity, true, new FirebaseLoginCallback(this));
        }
    }

    /** Follows the room's newest messages on the chat service, and marks the room read. */
    final void onFirebaseLogin() {
        sendButton.setEnabled(true);
        // The query is built once, so a second login callback does not add a second listener.
        if (messagesQuery == null) {
            messagesQuery = ChatFirebaseRefs.messagesRef(thread.getEntityID(), thread.getType()).orderByPriority()
                    .limitToLast(messageLimit);
            messagesQuery.addValueEventListener(messagesListener);
        }
        markRead();
    }

    final void onFirebaseLoginFailed() {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /** The stored page before the oldest message shown, newest first. */
    final List<BMessage> takePendingItems() {
        // What is shown counts as the first page, so the page taken goes in front of it.
        if (!messages.isEmpty() && loadedPageCount == 0) {
            // For example, with 20 messages shown and no page taken yet, the count becomes 1.
            loadedPageCount = 1;
        }
        // Finds the earliest date among the loaded messages, skipping messages without a date; it
        // stays 0 when none has one.
        long oldest = 0L;
        for (BMessage message : messages) {
            if (message.getDate() != null && (oldest == 0L || message.getDate().getTime() < oldest)) {
                oldest = message.getDate().getTime();
            }
        }
        List<BMessage> page = BThread.getMessagesFromChatroom(thread.getEntityID(), oldest, 0, pageSize);
        messages.addAll(page);
        // The live list keeps at least a page, however few messages the pull found.
        messageLimit = Math.max(messageLimit, messages.size());
        return page;
    }

    /** Asks the chat service for the page before the oldest message, unless that is the room's first. */
    final void loadOlderFromServer(long firstTime) {
        // The list is newest first, so its last message is the oldest; an empty list gives 0.
        long oldest = messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getDate().getTime();
        // Paging stops when nothing is loaded or when the oldest loaded message is at or before
        // firstTime: with firstTime 1000 and oldest 1000 nothing is fetched, and a firstTime of 0
        // never stops it.
        if (oldest == 0L || (firstTime != 0L && oldest <= firstTime)) {
            isLoadingMore = false;
            return;
        }
        ChatFirebaseRefs.messagesRef(thread.getEntityID(), thread.getType()).orderByPriority()
                .endAt(oldest - 1).limitToLast(pageSize).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        ChatManager.executeTask(new ChatLoadMoreTask(ChatFragment.this, pageSize, snapshot));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A failed pull frees the trigger, so scrolling up again retries.
                        isLoadingMore = false;
                    }
                });
    }

    /** Fetches the names and pictures of the given users, then redraws what is on screen. */
    final void fetchUsers(String[] ids) {
        // The ids are sent comma-joined, so {"7","9"} becomes "7,9".
        new UserInfoFetcher(activity).fetchUsers(TextUtils.join(",", ids), new UserInfoCallback(this));
    }

    /** Shows the stored state of one message again after the room told of a change to it. */
    final void updateMessage(String messageId) {
        final BMessage message = DaoCore.fetchEntityWithEntityID(BMessage.class, messageId);
        // activity is null before onActivityCreated, so a change that arrives earlier is dropped;
        // the adapter is touched only on the UI thread.
        if (message != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.updateMessage(message);
                }
            });
        }
    }

    /** Lets a member write, and a guest only where the forum's chat is open to everyone. */
    final void refreshChatStatus() {
        // For example, a guest with chatOption 1 cannot write, while a guest with any other option
        // value can.
        boolean canWrite = ChatUserStatus.MEMBER.equals(chatUserStatus) || chatOption != 1;
        inputView.setEnabled(canWrite);
        // The send button also needs a signed-in chat session.
        sendButton.setEnabled(canWrite && ChatManager.getInstance().isLoggedIn());
    }

    /** The note shown in an empty 1-to-1 room whose partner uses another name in the forum. */
    final BMessage createPromptMessage() {
        return createSystemMessage(11, getString(R.string.chat_prompt_message, chatUser.getTapaUserName(),
                chatUser.getForumUserName()), -2L);
    }

    /** The note above a 1-to-1 room the user has not written in yet, with a way out of it. */
    final BMessage createBannerMessage() {
        return createSystemMessage(12, getString(R.string.chat_banner_message, thread.getName()), -1L);
    }

    /** A system note kept on screen only, sent by the chat service's own user "1". */
    private BMessage createSystemMessage(int type, String html, long id) {
        BMessage message = new BMessage();
        message.setId(id);
        message.setType(type);
        message.setText(html);
        message.setDate(new Date());
        message.setSender(DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, "1"));
        return message;
    }

    private void sendText(String text) {
        if (text.isEmpty()) {
            return;
        }
        inputView.setText("");
        BMessage message = new BMessage();
        // push().getKey() makes the message id on the client, so the stored copy and the service
        // copy share one id before anything is sent.
        message.setEntityID(ChatFirebaseRefs.messagesRef(thread.getEntityID(), thread.getType()).push().getKey());
        message.setText(text);
        message.setType(0);
        message.setDate(new Date());
        message.setSender(ChatManager.getInstance().getCurrentUser());
        message.setSenderName(AccountManager.getInstance().getUsername());
        message.setThread(thread);
        // Stored with delivered 1 until the service answers; delivered then sets 0 on success or 2
        // on failure.
        message.setDelivered(1);
        // Stored before the send, so the message exists locally even if sending fails.
        DaoCore.createEntity(message);
        send(message);
    }

    /** Shows the message as sending, then hands it to the chat service. */
    private void send(final BMessage message) {
        hasSentMessage = true;
        // Goes in at 0 because messages is newest first; the view then scrolls to the adapter's
        // last item.
        messages.add(0, message);
        chatAdapter.updateMessage(message);
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        boolean notMember = !ChatUserStatus.MEMBER.equals(chatUserStatus);
        ChatManager.getInstance().deleteMessage(notMember, thread, message, new MessageListener() {
            @Override
            public void onMessageEvent(BMessage sent) {
                delivered(sent, 0);
            }

            @Override
            public void onChatEvent(BError error) {
                // An error gives no sent copy, so the local message is the one marked.
                delivered(message, 2);
            }
        });
    }

    private void delivered(final BMessage message, final int state) {
        // The state is stored before the redraw, and the redraw is posted to the UI thread because
        // the callback may come on another thread.
        message.setDelivered(state);
        DaoCore.updateEntity(message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.updateMessage(message);
            }
        });
    }

    /** Marks the room's messages read here and on the chat service. */
    private void markRead() {
        // Marks the room read three ways: a task on ChatManager's executor, a local read time of
        // now, and a silent server request whose answer is ignored.
        ChatManager.executeTask(new MarkReadTask(this, 4));
        PreferenceUtil.saveRoomReadTime(activity, thread.getEntityID(), System.currentTimeMillis());
        new SilentRequester(activity).requestSilent(ApiUrls.getMarkRoomReadUrl(activity, thread.getEntityID()), null);
    }

    /** Gives a group room's messages their senders' roles. */
    private void loadRoles() {
        new EngineRequester(activity).requestEngineResult(
                ApiUrls.getListRoomUsersUrl(activity, thread.getEntityID(), 1, 100, false), new EngineResultListener() {
                    @Override
                    public void onEngineResponse(ApiResponse response) {
                        // The member list response goes to a task together with this fragment.
                        ChatManager.executeTask(new UserListLoadTask(4, ChatFragment.this, response));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        // Request 1000 takes an Image from the result, or else the data URI; request 1001 uses the
        // path imageSender kept earlier.
        if (requestCode == 1000 && data != null) {
            Image image = (Image) data.getSerializableExtra("image");
            path = image != null ? image.getPath() : imageSender.getPathFromUri(data.getData());
        } else if (requestCode == 1001) {
            path = imageSender.getPhotoPath();
        }
        if (path != null && imageSender.validateImage(Uri.fromFile(new File(path)), "file://" + path)) {
            final BMessage message = imageSender.createImageMessage();
            message.setThread(thread);
            sendImage(message);
        }
    }

    /** Uploads the image message's picture, then sends it. */
    private void sendImage(BMessage message) {
        hasSentMessage = true;
        // Added at 0, newest first, and shown before the upload starts.
        messages.add(0, message);
        chatAdapter.updateMessage(message);
        imageSender.sendImageMessage(message, new ImageSendListener() {
            @Override
            public void onMessageSent(BMessage sent) {
                delivered(sent, 0);
            }

            @Override
            public void onMessageUpdated(BMessage failed, BError error) {
                delivered(failed, 2);
            }
        });
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Only a clear event for this room empties the list; other events go only to the base
        // class.
        if ("clear_chatroom_all_messages".equals(event.getEventName())
                && thread.getEntityID().equals(event.getData().get("threadid"))) {
            messages.clear();
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        // messagesQuery stays null when login never succeeded, so there is no listener to remove.
        if (messagesQuery != null) {
            messagesQuery.removeEventListener(messagesListener);
        }
        ChatManager.setCurrentRoomId("");
        super.onDestroy();
    }
}
