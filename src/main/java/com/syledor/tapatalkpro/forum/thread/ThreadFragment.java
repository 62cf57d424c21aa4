package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.TopicReader;
import com.syledor.tapatalkpro.action.post.PostActions;
import com.syledor.tapatalkpro.action.post.TopicCallback;
import com.syledor.tapatalkpro.action.post.TopicRequest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * A topic's posts, a page at a time, with buttons to the previous, next and last page. It opens
 * where the builder's mode says (1 first post, 2 first unread, 4 a given post, 7 last post) and
 * marks the topic read for a logged-in reader; a topic the forum will not show shows its message.
 */
public class ThreadFragment extends ThreadBaseFragment implements TopicCallback {

    static final int PER_PAGE = 20;

    ForumStatus forumStatus;
    private String topicId;
    private TopicRequest request;
    private PostAdapter adapter;
    private RecyclerView list;
    private TextView messageView;
    private TextView pageView;
    private View pagingBar;
    private View prevButton;
    private View nextButton;
    private int page;
    private int pageCount;
    private boolean scrollToEnd;
    private boolean markedRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thread_layout, container, false);
        list = (RecyclerView) view.findViewById(R.id.thread_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = view.findViewById(R.id.thread_loading);
        messageView = (TextView) view.findViewById(R.id.thread_message);
        pagingBar = view.findViewById(R.id.thread_paging);
        pageView = (TextView) view.findViewById(R.id.thread_page);
        prevButton = view.findViewById(R.id.thread_prev);
        nextButton = view.findViewById(R.id.thread_next);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(page - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(page + 1);
            }
        });
        view.findViewById(R.id.thread_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToEnd = true;
                load(pageCount - 1);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ThreadActivity host = (ThreadActivity) activity;
        forumStatus = host.forumStatus;
        OpenThreadBuilder.ThreadParams params = host.params;
        topicId = params.topic.getId();
        adapter = new PostAdapter(this);
        list.setAdapter(adapter);
        request = new TopicRequest(forumStatus, activity);
        String postId = StringUtil.isEmpty(params.postId) ? params.topic.getPostId() : params.postId;
        // The builder's callers hand it the mode to open in where it names a topic id.
        int mode = params.topicId;
        if (mode == 2) {
            showLoading();
            request.loadUnreadThreads(topicId, PER_PAGE, this);
        } else if (mode == 4 && !StringUtil.isEmpty(postId)) {
            showLoading();
            request.loadThreadByPost(postId, PER_PAGE, this);
        } else if (mode == 7) {
            // The list's reply count is the last post's place from 0.
            scrollToEnd = true;
            load(params.topic.getReplyCount() / PER_PAGE);
        } else {
            load(0);
        }
    }

    private void load(int page) {
        this.page = page;
        showLoading();
        request.loadThread(topicId, page * PER_PAGE, page * PER_PAGE + PER_PAGE - 1, this);
    }

    /** Loads the page shown again, e.g. after a moderator changed a post. */
    public void refresh() {
        load(page);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /** mode 1 bans the user, 2 also deletes the user's posts. */
    public void banUser(String userName, String reason, int mode) {
        new PostActions(forumStatus, activity).banUser(userName, reason, mode, null);
    }

    @Override
    public void onTopicLoaded(Topic topic) {
        hideLoading();
        messageView.setVisibility(View.GONE);
        activity.setTitle(topic.getTitle());
        pageCount = Math.max(1, (topic.getReplyCount() + PER_PAGE - 1) / PER_PAGE);
        int jump = topic.getJumpToposition();
        if (jump > 0) {
            page = (jump - 1) / PER_PAGE;
        }
        adapter.setPosts(topic.getPostDatas());
        pagingBar.setVisibility(View.VISIBLE);
        pageView.setText(getString(R.string.thread_page, page + 1, pageCount));
        prevButton.setEnabled(page > 0);
        nextButton.setEnabled(page < pageCount - 1);
        list.scrollToPosition(jump > 0 ? jump - 1 - page * PER_PAGE : scrollToEnd ? adapter.getItemCount() - 1 : 0);
        scrollToEnd = false;
        if (!markedRead && forumStatus.isLogin()) {
            markedRead = true;
            new TopicReader(activity, forumStatus).markTopicRead(topicId, false);
        }
    }

    @Override
    public void onError(boolean parseError, String resultText) {
        hideLoading();
        messageView.setText(resultText);
        messageView.setVisibility(View.VISIBLE);
    }
}
