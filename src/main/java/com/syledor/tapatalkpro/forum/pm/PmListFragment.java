/*
 * Lists one box of a forum from the local message index. A refresh first fetches one page from the
 * forum into that index, then showCached rebuilds the rows from it. Rows are Conversation objects
 * made by toRow whether the forum has conversations or private messages. The same forum support
 * check chooses the index type and the screen a click opens. The first read happens when the tab
 * first becomes visible; after that, only pull-to-refresh reads again.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.adapter.conversation.ConversationListAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType;
import com.syledor.tapatalkpro.net.MessageTaskRunner;
import com.syledor.tapatalkpro.net.NetResult;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A forum's own inbox or sent box (its conversations, where the forum has them), newest first,
 * as the forum's messages tab shows it: read from the forum into the inbox index, then shown.
 */
public class PmListFragment extends BaseDirectoryFragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    /**
     * Whether this fragment lists the inbox or the sent box; set only by newInstance.
     */
    private boolean inbox;
    private ForumStatus forumStatus;
    /**
     * Set by the first refresh so that showing the tab again does not re-read the box;
     * pull-to-refresh still does.
     */
    private boolean loaded;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter's list, refilled in place by showCached.
     */
    private final ArrayList<Conversation> rows = new ArrayList<Conversation>();
    private ConversationListAdapter adapter;

    public static PmListFragment newInstance(boolean inbox, ForumStatus forumStatus) {
        PmListFragment fragment = new PmListFragment();
        fragment.inbox = inbox;
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_layout_message, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationListAdapter(getActivity(), forumStatus, rows, this, null);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onTabVisible() {
        if (!loaded) {
            refresh(true);
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    /** Reads the box from the forum again; showLoading: the spinner shows while it does. */
    public void refresh(boolean showLoading) {
        // Marked at the start, so a tab that becomes visible during a read does not start a second
        // one.
        loaded = true;
        refreshLayout.setRefreshing(showLoading);
        final Handler main = new Handler(Looper.getMainLooper());
        MessageTaskRunner runner = new MessageTaskRunner() {
            @Override
            public void onResult(NetResult task, boolean success) {
                // showCached changes views, so it is posted to the main thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is not checked: the index is shown either way, with its earlier
                        // contents if the read failed.
                        showCached();
                    }
                });
            }
        };
        // One page of 20 items from offset 0 of the chosen box.
        runner.addTask(new MessageTask(forumStatus, getActivity(), inbox ? BoxType.Inbox : BoxType.SendBox, 0, 20));
        runner.execute();
    }

    /** Shows the row again as unread, as the forum now has it. */
    public void markUnread(int index) {
        // Indexes outside the list are ignored.
        if (index >= 0 && index < rows.size()) {
            rows.get(index).setNew_post(true);
            adapter.notifyItemChanged(index);
        }
    }

    private int rowType() {
        // Index type: 0 for forums with conversations, whichever box is shown; otherwise 1 for the
        // inbox and 3 for the sent box.
        return forumStatus.isSupportConversation() ? 0 : inbox ? 1 : 3;
    }

    private void showCached() {
        // The read can finish after the fragment is detached, and then nothing is shown.
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        rows.clear();
        // Rows for this account, this forum and this type, newest first by timestamp.
        for (ChatMessage message : SubforumCache.getMessageDao().queryBuilder().where(
                MessageDao.Properties.Tid.eq(String.valueOf(AccountManager.getInstance().getAuId())),
                MessageDao.Properties.Fid.eq(forumStatus.getForumId()),
                MessageDao.Properties.MsgType.eq(rowType())).orderDesc(MessageDao.Properties.TimeStamp).list()) {
            rows.add(toRow(message));
        }
        adapter.notifyDataSetChanged();
    }

    /** A message of the index as a row: its people as participants, the last writer first known. */
    private static Conversation toRow(ChatMessage message) {
        Conversation row = new Conversation();
        row.setConv_id(message.getMsgId());
        row.setConv_subject(message.getTitle());
        // A row is new when the conversation flag is true or PmState is exactly 1; null values
        // count as not new.
        row.setNew_post(Boolean.TRUE.equals(message.getConvNewPost()) || Integer.valueOf(1).equals(message.getPmState()));
        row.setTimestamp(message.getTimeStamp() == null ? 0 : (int) message.getTimeStamp().getTime());
        HashMap<String, HashMap<String, Object>> people = message.getParticipantMap();
        for (Map.Entry<String, HashMap<String, Object>> person : people == null
                ? new HashMap<String, HashMap<String, Object>>().entrySet() : people.entrySet()) {
            Participant participant = new Participant();
            participant.setUserId(person.getKey());
            // User names are stored as bytes and decoded with the platform default charset.
            participant.setUserName(new String((byte[]) person.getValue().get("username")));
            participant.setIcon_url((String) person.getValue().get("icon_url"));
            row.partcipated.put(person.getKey(), participant);
        }
        String last = message.getConvLastUid();
        // Without a conversation's last writer, the message's sender is used, so private-message
        // rows also get a last user.
        if (last == null || last.length() == 0) {
            last = message.getPmFromUid();
        }
        row.setLast_user_id(last);
        return row;
    }

    @Override
    public void onItemClick(View view, int position) {
        Conversation row = rows.get(position);
        if (forumStatus.isSupportConversation()) {
            // needConfig is false because this fragment already has the forum's status.
            TkConversationActivity.start(getActivity(), row, forumStatus.getId(), false);
        } else {
            // Only the id, box and subject are known here; PMContentActivity reads the rest from
            // the forum.
            PrivateMessage pm = new PrivateMessage();
            pm.setMsgid(row.getConv_id());
            pm.setInbox(inbox);
            pm.setMsgSubject(row.getConv_subject());
            PMContentActivity.start(getActivity(), pm, forumStatus.tapatalkForum, false);
        }
    }
}
