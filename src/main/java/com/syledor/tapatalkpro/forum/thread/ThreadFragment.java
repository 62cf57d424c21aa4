package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.moderation.dialogs.PostDeleteDialogs;
import com.syledor.tapatalkpro.action.TopicReader;
import com.syledor.tapatalkpro.action.chatthread.LinkAnalyseCallback;
import com.syledor.tapatalkpro.action.chatthread.LinkAnalyser;
import com.syledor.tapatalkpro.action.chatthread.LoginCallback;
import com.syledor.tapatalkpro.action.chatthread.ModeratorAction;
import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.post.PostActions;
import com.syledor.tapatalkpro.action.post.TopicCallback;
import com.syledor.tapatalkpro.action.post.TopicRequest;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UniversalCard;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
    private Topic topic;
    private static final int MENU_REPLY = 1;
    static final int REQUEST_REPLY = 20;
    static final int REQUEST_EDIT = 21;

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
        setHasOptionsMenu(true);
        ThreadActivity host = (ThreadActivity) activity;
        forumStatus = host.forumStatus;
        // Made again by the system before the screen's forum call answered: the page the screen
        // opens once it answers takes this one's place.
        if (forumStatus == null) {
            return;
        }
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

    /**
     * mode 1 bans the user, 2 also deletes the user's posts. The ban dialog asks for no length, so
     * a forum that takes one is sent 0 days: no end.
     */
    public void banUser(final String userName, String reason, int mode) {
        new ModeratorAction(forumStatus, activity, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                Toast.makeText(activity, getString(R.string.user_banned, userName), Toast.LENGTH_LONG).show();
                refresh();
            }

            @Override
            public void onLoginError(String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }).banUser(userName, reason, mode, false, 0, 0);
    }

    /**
     * A moderator's actions on a post (a long press on it), as far as the forum allows them: delete
     * or undelete, approve or hold back, move it out of the topic, ban its author. Forums of the
     * older API (below level 4) take the legacy dialogs. False when there is none to offer.
     */
    boolean showPostActions(final PostData post, int position) {
        final boolean first = page == 0 && position == 0;
        final boolean legacy = forumStatus.getApiLevel() < 4;
        final ArrayList<String> names = new ArrayList<String>();
        final ArrayList<Runnable> actions = new ArrayList<Runnable>();
        if (post.canDelete && !post.isDeleted) {
            names.add(getString(R.string.delete_post));
            actions.add(() -> (legacy ? first ? PostDeleteDialogs.createLegacyFirstPostDialog(forumStatus, this, new PostDeleter(this), post)
                    : PostDeleteDialogs.createLegacyDeleteDialog(forumStatus, this, new PostDeleter(this), post)
                    : first ? PostDeleteDialogs.createFirstPostDialog(forumStatus, this, this, post)
                    : PostDeleteDialogs.createDeleteDialog(forumStatus, this, this, post)).show());
        }
        if (post.canDelete && post.isDeleted) {
            names.add(getString(R.string.undelete_post));
            actions.add(() -> new ModeratorActions(activity, forumStatus).undeletePost(post.postId, this::onModerated));
        }
        if (post.canApprove) {
            names.add(getString(post.isApprove ? R.string.unapprove_post : R.string.approve_post));
            actions.add(() -> new ModeratorActions(activity, forumStatus).approvePost(post.postId, !post.isApprove, this::onModerated));
        }
        if (post.canMove) {
            names.add(getString(R.string.move_post));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    final Runnable move = this;
                    // Unlike ModeratorActions, PostActions leaves the moderator login to its caller.
                    new PostActions(forumStatus, activity).movePost(post.postId, new AbstractEngineCallback() {
                        @Override
                        public void onResponse(EngineResponse response) {
                            if (!new MapConfig((HashMap) response.getResponse()).getBoolean("is_login_mod", true)) {
                                ModerationDialogs.createLoginModDialog(activity, forumStatus, move::run).show();
                            } else {
                                onModerated(response);
                            }
                        }
                    });
                }
            });
        }
        if (post.canBan) {
            names.add(getString(R.string.ban) + " " + post.getRealName());
            actions.add(() -> (legacy ? ModerationDialogs.createBanReasonDialog(activity, post.getRealName(), new PostDeleter(this))
                    : ModerationDialogs.createBanReasonWithThreadDialog(activity, post.getRealName(), this)).show());
        }
        if (names.isEmpty()) {
            return false;
        }
        new AlertDialog.Builder(activity).setItems(names.toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
        return true;
    }

    boolean canReply() {
        return topic != null && topic.isCanReply();
    }

    /** The composer on a post: its quote in a reply, or the reader's own post to edit. */
    void compose(String postId, boolean edit) {
        if (edit) {
            CreateTopicActivity.openEdit(activity, forumStatus, topic, postId, REQUEST_EDIT);
        } else {
            CreateTopicActivity.openReply(activity, forumStatus, topic, postId, REQUEST_REPLY);
        }
    }

    /** A post was sent from the composer: a reply shows on the topic's last page, an edit in place. */
    void onPosted(int requestCode) {
        if (requestCode == REQUEST_REPLY) {
            // The page count comes from the topic's post count; the new post is one past it.
            scrollToEnd = true;
            load(topic.getReplyCount() / PER_PAGE);
        } else {
            refresh();
        }
    }

    /** A reply to the topic, and a moderator's delete or undelete of it. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (canReply()) {
            menu.add(0, MENU_REPLY, 0, R.string.thread_reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (topic != null && topic.isCanDelete()) {
            menu.add(0, R.id.thread_delete_topic, 0, topic.isDeleted() ? R.string.undelete_topic : R.string.delete_topic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_REPLY) {
            CreateTopicActivity.openReply(activity, forumStatus, topic, null, REQUEST_REPLY);
            return true;
        }
        if (item.getItemId() != R.id.thread_delete_topic) {
            return super.onOptionsItemSelected(item);
        }
        if (!topic.isDeleted()) {
            ModerationDialogs.createDeleteTopicDialog(activity, forumStatus, topic, this).show();
        } else {
            new ModeratorActions(activity, forumStatus).undeleteTopic(topic.getId(), response -> {
                topic.setDeleted(false);
                ForumUtil.updateTopic(topic);
                activity.invalidateOptionsMenu();
            });
        }
        return true;
    }

    /** The forum's answer to a moderator's change: the page again, or why not. */
    private void onModerated(EngineResponse response) {
        MapConfig result = new MapConfig((HashMap) response.getResponse());
        if (result.getBoolean("result", true)) {
            refresh();
        } else {
            Toast.makeText(activity, result.getString("result_text", ""), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTopicLoaded(Topic topic) {
        this.topic = topic;
        activity.invalidateOptionsMenu();
        hideLoading();
        messageView.setVisibility(View.GONE);
        activity.setTitle(topic.getTitle());
        pageCount = Math.max(1, (topic.getReplyCount() + PER_PAGE - 1) / PER_PAGE);
        int jump = topic.getJumpToposition();
        if (jump > 0) {
            page = (jump - 1) / PER_PAGE;
        }
        adapter.setPosts(topic.getPostDatas());
        showLinkCards(topic.getPostDatas());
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

    /** The posts' links, as the link analysis describes them, become cards under the posts. */
    private void showLinkCards(final List<PostData> posts) {
        new LinkAnalyser(activity).analyseAll(posts, new LinkAnalyseCallback() {
            @Override
            public void onLinksAnalysed(HashMap<String, UniversalCard> cards) {
                for (PostData post : posts) {
                    if (post.getNeedParsingLinkList() == null) {
                        continue;
                    }
                    for (String link : post.getNeedParsingLinkList()) {
                        if (cards.containsKey(link)) {
                            post.getUniversalCardsMap().put(link, cards.get(link));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(boolean parseError, String resultText) {
        hideLoading();
        messageView.setText(resultText);
        messageView.setVisibility(View.VISIBLE);
    }
}
