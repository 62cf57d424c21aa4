/*
 * Shows one forum conversation and lets the user answer it. The conversation's messages go into a
 * RecyclerView, and each long press quotes that message. The screen waits for the forum's session,
 * then load() fetches the conversation and fills the shared messages list, which the inline
 * adapter reads. load() also replaces the conversation field, which the options menu depends on,
 * and then rebuilds the menu. Every forum call (read, quote, leave) uses conversationId from the
 * intent and the status that getForumStatus returns.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.chatthread.ConversationApi;
import com.syledor.tapatalkpro.action.forumpm.ForumPmCallback;
import com.syledor.tapatalkpro.action.forumpm.ForumPmManager;
import com.syledor.tapatalkpro.adapter.actionmenu.BbcodeViewBuilder;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * One conversation of a forum (get_conversation), its messages oldest first. A long press on a
 * message quotes it; the menu replies, starts a new conversation, shows and invites the
 * participants, and leaves the conversation.
 */
public class TkConversationActivity extends ForumActivity {

    /** How many messages of a conversation are read at once. */
    private static final int PAGE_SIZE = 50;
    private static final int MENU_REPLY = 1;
    private static final int MENU_NEW = 2;
    private static final int MENU_PARTICIPANTS = 3;
    private static final int MENU_DELETE = 4;

    /**
     * Taken from the intent rather than from the loaded conversation, and sent with every read,
     * quote and leave request.
     */
    private String conversationId;
    /**
     * Starts as the intent's copy and is replaced on each load; the menu stays empty until a copy
     * with a message list is held.
     */
    private Conversation conversation;
    /**
     * The adapter's backing list, refilled in place by load so the adapter always sees the same
     * instance.
     */
    private final ArrayList<ConversationData> messages = new ArrayList<ConversationData>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /** needConfig: the caller holds no session of the forum, so this screen opens one. */
    public static void start(Activity activity, Conversation conversation, int forumId, boolean needConfig) {
        // The forum is looked up from storage here and put in the intent; conv_id is sent on its
        // own because onCreate reads the id from it.
        Intent intent = new Intent(activity, TkConversationActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("conv_id", conversation.getConv_id());
        intent.putExtra("tapatalk_forum_id", forumId);
        intent.putExtra("tapatalkforum", new ForumManager().getForumById(activity, forumId));
        intent.putExtra("need_get_config", needConfig);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that every view created afterwards uses
        // it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_layout);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        conversationId = getIntent().getStringExtra("conv_id");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        // The intent's conversation only supplies an early title; its messages are read by load.
        if (conversation != null) {
            setTitle(conversation.getConvTitle());
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.conversation_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // RecyclerView.ViewHolder is abstract, so each row gets an empty anonymous subclass, and
        // all binding happens in bindMessage.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(TkConversationActivity.this)
                        .inflate(R.layout.conversation_message_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindMessage(holder.itemView, messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        list.setAdapter(adapter);
        // The first read waits for the forum's session, because ConversationApi is built from
        // getForumStatus.
        whenStatusReady(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /** Back from a reply or a quote: the conversation is read again with the new message. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Without a session yet, the load queued in onCreate does the reading, so nothing is
        // started here.
        if (getForumStatus() != null) {
            load();
        }
    }

    private void load() {
        // Only the first page is requested: positions 0 through PAGE_SIZE - 1, that is 0 to 49.
        new ConversationApi(this, getForumStatus()).getConversation(conversationId, 0, PAGE_SIZE - 1)
                .subscribe(new Subscriber<Conversation>() {
                    @Override
                    public void onNext(Conversation loaded) {
                        conversation = loaded;
                        setTitle(loaded.getConvTitle());
                        // The list is replaced rather than appended to, so a reload after a reply
                        // shows each message once.
                        messages.clear();
                        // A conversation without a message list leaves the screen empty instead of
                        // failing.
                        if (loaded.getConvList() != null) {
                            messages.addAll(ConversationParser.parseConversationData(loaded, getForumStatus(),
                                    TkConversationActivity.this));
                        }
                        adapter.notifyDataSetChanged();
                        // Rebuilds the menu now that a loaded conversation is held.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read keeps whatever rows were already shown and only reports
                        // the error.
                        StringUtil.showToast(TkConversationActivity.this, e.getMessage());
                    }
                });
    }

    private void bindMessage(View row, final ConversationData data) {
        ((TextView) row.findViewById(R.id.conversation_author)).setText(data.getParticipant() == null
                ? getString(R.string.conversation_no_participant_name) : data.getParticipant().getUserName());
        ((TextView) row.findViewById(R.id.conversation_time)).setText(StringUtil.formatTime(this, data.getTimestamp()));
        LinearLayout body = (LinearLayout) row.findViewById(R.id.conversation_body);
        // Rows are recycled, so the previous message's views are removed before the new ones are
        // added.
        body.removeAllViews();
        for (View view : new BbcodeViewBuilder(this, null, getForumStatus(), false).buildViews(data.getPosts(), data,
                true, false)) {
            body.addView(view);
        }
        // The listener is set again on every bind so that a recycled row quotes the message it now
        // shows.
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                quote(data);
                return true;
            }
        });
    }

    private void quote(final ConversationData data) {
        // The forum builds the quote text for this message id; the composer opens only once that
        // text arrives, and on error it never opens.
        new ConversationApi(this, getForumStatus()).getQuoteConversation(conversationId, data.getMsg_id())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String quote) {
                        CreateMessageActivity.openQuoteConversation(TkConversationActivity.this, getForumStatus().getId(),
                                conversation, data, quote);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StringUtil.showToast(TkConversationActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before a conversation with messages is loaded, the menu stays empty;
        // invalidateOptionsMenu in load brings it back.
        if (conversation == null || conversation.getConvList() == null) {
            return true;
        }
        // Reply appears only when the forum allows it; the other three items always show once the
        // conversation is loaded.
        if (conversation.isCanReply()) {
            menu.add(0, MENU_REPLY, 0, R.string.reply_conversation);
        }
        menu.add(0, MENU_NEW, 0, R.string.new_conversation);
        menu.add(0, MENU_PARTICIPANTS, 0, R.string.participants);
        menu.add(0, MENU_DELETE, 0, R.string.forumnavigateactivity_dlg_item_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_REPLY:
                CreateOrReplyConversationActivity.openReply(this, getForumStatus(), conversation);
                return true;
            case MENU_NEW:
                CreateOrReplyConversationActivity.openCreate(this, getForumStatus());
                return true;
            case MENU_PARTICIPANTS:
                ParticipatesActivity.open(this, getForumStatus(), conversation);
                return true;
            case MENU_DELETE:
                // Leaving goes through ForumPmManager with the conversation id; on failure the
                // forum's text is shown and the screen stays open.
                new ForumPmManager(getForumStatus(), this).execute(conversationId, new ForumPmCallback() {
                    @Override
                    public void onPmActionDone(boolean success, String resultText) {
                        if (!success) {
                            StringUtil.showToast(TkConversationActivity.this, resultText);
                            return;
                        }
                        // Listeners on the event bus receive the conversation and forum ids so
                        // they can drop the conversation; the screen closes only after posting.
                        EventMessage left = new EventMessage("com.vbulletin.build_890|leave_delete_conversation");
                        left.put("conversation_id", conversationId);
                        left.put("forumid", getForumStatus().getForumId());
                        EventBus.getDefault().post(left);
                        finish();
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
