/*
 * Shows one level of a forum in a recycler list whose items are mixed objects: an optional header,
 * Subforum rows, Topic rows and the base adapter's state rows. On the top level the subforum tree
 * comes from the forum and is written to SubforumCache, and only its level-1 entries are shown.
 * Below it, the children come from that cache, then the sticky topics, then topics paged by an
 * offset. The requesting flag, the start offset and noMoreTopics are shared by the loading methods
 * and keep at most one page request out at a time. Topic actions go through TopicActionPresenter
 * and ForumListHandler, and list changes come back through ItemChangeListener.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.action.OnTopicsLoaded;
import com.syledor.tapatalkpro.action.chatthread.ForumCallback;
import com.syledor.tapatalkpro.action.chatthread.ForumLoader;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One level of a forum: the forum's subforums, or a subforum's child subforums followed by its
 * sticky topics and its pages of topics, paged on scroll and loaded again on pull. A topic opens
 * its thread, and a long press offers the topic's actions; a subforum opens its own screen, and a
 * long press offers its follow and mark-read actions.
 */
public class ForumListFragment extends BaseDirectoryFragment implements TopicLoadListener, ItemChangeListener {

    /**
     * Both are set by newInstance before the fragment is attached; a null forumStatus makes
     * refreshList do nothing.
     */
    ForumStatus forumStatus;
    /** The subforum shown; null for the forum's top level. */
    Subforum subforum;
    /**
     * The subforums now shown, replaced on each refresh.
     */
    List<Subforum> subforums = new ArrayList<Subforum>();
    ListAdapter adapter;
    /**
     * True while a request for this list is out; loadTopics returns while it is set, so scrolling
     * cannot ask for the same page twice.
     */
    boolean requesting;
    /**
     * Offset of the next topic page: the number of non-sticky topics added since the last refresh.
     */
    private int start;
    /**
     * Set when paging is over, or from the start for a subforum that takes no topics.
     */
    private boolean noMoreTopics;
    /**
     * Replaced on every refresh; a reply from an older loader is dropped by comparing it with this
     * field.
     */
    private TopicListLoader topicLoader;
    private TopicActionPresenter presenter;
    private ForumListHandler handler;

    public static ForumListFragment newInstance(ForumStatus forumStatus, Subforum subforum) {
        ForumListFragment fragment = new ForumListFragment();
        fragment.forumStatus = forumStatus;
        fragment.subforum = subforum;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createList(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Made here, not in onCreateView, so the adapter, the loaders and the handler all exist
        // before the first refreshList below.
        adapter = new ListAdapter(activity, forumStatus);
        topicLoader = new TopicListLoader(forumStatus, activity);
        presenter = new TopicActionPresenter(forumStatus, activity);
        handler = new ForumListHandler(activity, this);
        // The base runs this to ask for the next page; the guards in loadTopics turn any extra
        // call into a return with no request.
        bindList(adapter, new Runnable() {
            @Override
            public void run() {
                loadTopics();
            }
        });
        setHasOptionsMenu(true);
        refreshList();
    }

    /** The prefixes a new topic of the subforum may carry, as its first page of topics told. */
    private ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();
    /**
     * Whether a new topic must carry one of the prefixes; false until the first page arrives.
     */
    private boolean requiredPrefix;
    /**
     * Menu id of the new-topic item, matched in onOptionsItemSelected.
     */
    private static final int MENU_NEW_TOPIC = 7001;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A subforum that takes topics offers a new one to a logged-in reader.
        if (subforum != null && !subforum.isSubOnly() && forumStatus.isLogin()) {
            menu.add(0, MENU_NEW_TOPIC, 0, R.string.new_topic).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW_TOPIC) {
            // The prefixes and the rule are whatever the first topic page gave; before it arrives
            // they are an empty list and false.
            CreateTopicActivity.openNewTopic(getActivity(), forumStatus, subforum, prefixes, requiredPrefix);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        refreshList();
    }

    /** Loads the list again from the forum: the tree on the top level, else the first topics. */
    public void refreshList() {
        if (forumStatus == null || getActivity() == null) {
            return;
        }
        // Set before either branch, so a paging call made during the refresh is skipped.
        requesting = true;
        if (subforum == null) {
            new ForumLoader(forumStatus, getActivity()).load(new ForumCallback() {
                @Override
                public void onResponse(EngineResponse response) {
                    ArrayList<Subforum> tree = new ArrayList<Subforum>();
                    // Only the Subforum entries of a successful list reply are kept; anything else
                    // in it is skipped.
                    if (response != null && response.isSuccess() && response.getResponse() instanceof List) {
                        for (Object item : (List) response.getResponse()) {
                            if (item instanceof Subforum) {
                                tree.add((Subforum) item);
                            }
                        }
                        // The forum's cached tree is cleared and then written again as a whole, so
                        // the child levels read later by getChildSubforums match this reply.
                        SubforumCache.getInstance().clearForum(forumStatus.getForumId());
                        SubforumCache.getInstance().insertOrReplaceInTx(tree);
                    } else {
                        // On failure the old rows stay; only an empty list gets the no-data row.
                        if (adapter.getItems().isEmpty()) {
                            adapter.getItems().add(BaseStateAdapter.NO_DATA);
                        }
                        onRequestFinished(false);
                        return;
                    }
                    subforums = new ArrayList<Subforum>();
                    for (Subforum item : tree) {
                        // Only level 1 is listed here, and an entry with a null level is left out;
                        // the deeper levels are read from the cache when a subforum opens.
                        if (item.getLevel() != null && item.getLevel() == 1) {
                            subforums.add(item);
                        }
                    }
                    adapter.getItems().clear();
                    adapter.getItems().addAll(subforums);
                    onRequestFinished(true);
                }
            });
            return;
        }
        // A new loader, so a page still asked through the old one is not added to the new list.
        topicLoader = new TopicListLoader(forumStatus, getActivity());
        subforums = SubforumCache.getInstance().getChildSubforums(forumStatus.getForumId(), subforum.getSubforumId());
        adapter.getItems().clear();
        // The header row shows only when the subforum both takes topics and has children, so it
        // sets the children apart from the topics below.
        if (!subforum.isSubOnly() && !subforums.isEmpty()) {
            adapter.getItems().add(ForumListHeader.HEADER_ITEM);
        }
        adapter.getItems().addAll(subforums);
        adapter.notifyDataSetChanged();
        // Paging starts over with the new list.
        start = 0;
        // A subforum that takes no topics never asks for them, and the refresh ends with only its
        // children.
        noMoreTopics = subforum.isSubOnly();
        if (noMoreTopics) {
            onRequestFinished(true);
            return;
        }
        // The sticky topics come first, then the first page of the others.
        new com.syledor.tapatalkpro.action.TopicListLoader(forumStatus, getActivity())
                .loadTopics(subforum.getSubforumId(), new OnTopicsLoaded() {
                    @Override
                    public void onTopicsLoaded(TopicResult result) {
                        if (result != null && result.getTopics() != null) {
                            adapter.getItems().addAll(result.getTopics());
                        }
                        // requesting is cleared first; otherwise loadTopics would return at once
                        // and the first page would never load.
                        requesting = false;
                        loadTopics();
                    }
                });
    }

    private void loadTopics() {
        if (requesting || noMoreTopics || subforum == null) {
            return;
        }
        requesting = true;
        // Captured so the reply can be matched against the current loader.
        final TopicListLoader loader = topicLoader;
        loader.loadTopics(subforum.getSubforumId(), new TopicLoadListener() {
            @Override
            public void onTopicsLoaded(TopicResult result) {
                // A dropped reply leaves requesting as it is; the refresh that replaced the loader
                // owns that flag.
                if (loader == topicLoader) {
                    ForumListFragment.this.onTopicsLoaded(result);
                }
            }
        }, start);
    }

    @Override
    public void onTopicsLoaded(TopicResult result) {
        // A null result or a null topic list counts as an empty page, which ends paging.
        List<Topic> topics = result == null || result.getTopics() == null ? new ArrayList<Topic>() : result.getTopics();
        // Only the first page after a refresh updates the prefixes; later pages leave them alone.
        if (start == 0 && result != null) {
            // The first page carries the prefix rule in its refreshing flag and the prefixes as items.
            requiredPrefix = result.isRefreshing();
            prefixes = new ArrayList<HashMap<String, Object>>(result.getItems());
        }
        adapter.getItems().addAll(topics);
        // For example, with a topic count of 45 and pages of 20, start goes 20, 40, 45. The check
        // 45 <= start first holds after the third page, so noMoreTopics is set. An empty page ends
        // paging whatever the count, and the short-circuit keeps getPageIndex from being read on a
        // null result.
        start += topics.size();
        // The topic reply's page index holds the subforum's topic count.
        noMoreTopics = topics.isEmpty() || result.getPageIndex() <= start;
        requesting = false;
        // An empty list after a page shows the no-data row; it goes away only when the next
        // refresh clears the items.
        if (adapter.getItems().isEmpty()) {
            adapter.getItems().add(BaseStateAdapter.NO_DATA);
        }
        onRequestFinished(result != null);
    }

    void onRequestFinished(boolean success) {
        // Every load path ends here, which clears requesting, stops the pull spinner and redraws
        // the rows.
        requesting = false;
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    void topicSubscribeSuccess(boolean fromServer) {
        // Shows the confirmation and redraws, so the rows reflect the topic's follow state as it
        // is now.
        Toast.makeText(getActivity(), getString(R.string.subscribe_topic_message), Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    void topicUnsubscribeSuccess(boolean fromServer) {
        Toast.makeText(getActivity(), getString(R.string.unsubscribe_topic_message), Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(Object item) {
        // Called by a topic's ignore action or by a subforum's long-press dialog. The item is
        // removed from the shown rows by equality; an item that is not there leaves the rows
        // unchanged.
        adapter.getItems().remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    void showTopicActions(final Topic topic) {
        // Read once, so the second label and the branch taken agree.
        final boolean following = topic.isSubscribe();
        ArrayList<CharSequence> actions = new ArrayList<CharSequence>();
        actions.add(getString(R.string.mark_topic_read));
        actions.add(getString(following ? R.string.unfollow : R.string.follow));
        // Adds the moderator names after the first two and returns their actions in the same
        // order.
        final List<Runnable> moderation = moderatorActions(topic, actions);
        new AlertDialog.Builder(getActivity()).setTitle(topic.getTitle())
                .setItems(actions.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the topic may only be stuck and deleted, the items are mark read,
                        // follow, stick, delete; picking index 3 runs moderation.get(1), the
                        // delete action.
                        if (which > 1) {
                            moderation.get(which - 2).run();
                            adapter.notifyDataSetChanged();
                        } else if (which == 0) {
                            presenter.markTopicRead(topic.getId());
                            // Cleared here at once, so the row's new-post marker hides without
                            // waiting for the forum.
                            topic.setNewPost(false);
                            adapter.notifyDataSetChanged();
                        } else if (following) {
                            presenter.unsubscribeTopic(topic);
                            handler.sendEmptyMessage(2);
                        } else {
                            presenter.subscribeTopic(topic);
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).show();
    }

    /** A topic changed as the forum answered (e.g. a moderator's action) shows as it is now. */
    @Override
    public void onEvent(EventMessage event) {
        if (ForumUtil.EVENT_UPDATE_TOPIC.equals(event.getEventName()) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** What a moderator may do to the topic, as the forum allows it: each name added, its action returned. */
    private List<Runnable> moderatorActions(final Topic topic, List<CharSequence> names) {
        List<Runnable> actions = new ArrayList<Runnable>();
        // Each check adds a name and its action together; the two lists must stay paired, or a
        // pick would run the wrong action.
        if (topic.isCanClose()) {
            // The label uses the state when the dialog opens, while run reads the state again when
            // it is picked.
            names.add(getString(topic.isClosed() ? R.string.open_topic : R.string.close_topic));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    presenter.closeTopic(topic, !topic.isClosed());
                }
            });
        }
        if (topic.isCanStick()) {
            names.add(getString(topic.isSticked() ? R.string.unstick_topic : R.string.stick_topic));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    if (topic.isSticked()) {
                        presenter.unstickTopic(topic);
                    } else {
                        presenter.stickTopic(topic);
                    }
                }
            });
        }
        if (topic.isCanApprove()) {
            names.add(getString(topic.isApproved() ? R.string.unapprove_topic : R.string.approve_topic));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    presenter.approveTopic(topic, !topic.isApproved());
                }
            });
        }
        if (topic.isCanRename()) {
            names.add(getString(R.string.rename_topic));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    final EditText title = new EditText(getActivity());
                    title.setText(topic.getTitle());
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.rename_topic).setView(title)
                            .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The title is trimmed before it is sent; an empty result is
                                    // passed on as it is.
                                    presenter.renameTopic(topic, title.getText().toString().trim());
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).show();
                }
            });
        }
        if (topic.isCanDelete()) {
            names.add(getString(topic.isDeleted() ? R.string.undelete_topic : R.string.delete_topic));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    if (topic.isDeleted()) {
                        presenter.undeleteTopic(topic);
                    } else {
                        presenter.deleteTopic(topic);
                    }
                }
            });
        }
        return actions;
    }

    /** The rows: the section title, subforums, topics and the state rows of the base. */
    final class ListAdapter extends BaseStateAdapter {
        /**
         * These are the adapter's own view types; any other item, such as the base's state rows,
         * gets its type and drawing from the base.
         */
        private static final int SECTION = 1, SUBFORUM = 2, TOPIC = 3;

        ListAdapter(Activity activity, ForumStatus forumStatus) {
            super(activity, forumStatus);
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            return item instanceof ForumListHeader ? SECTION : item instanceof Subforum ? SUBFORUM
                    : item instanceof Topic ? TOPIC : super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == SECTION) {
                return new SectionViewHolder(inflater.inflate(R.layout.forum_section_item, parent, false));
            } else if (type == SUBFORUM) {
                // A subforum row starts as an empty frame here; Subforum.getForumView fills it on
                // bind.
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            } else if (type == TOPIC) {
                return new TopicViewHolder(inflater.inflate(R.layout.forum_topic_item, parent, false));
            }
            return super.onCreateViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = getItem(position);
            if (holder instanceof SectionViewHolder) {
                ((SectionViewHolder) holder).title.setText(R.string.subforums);
            } else if (item instanceof Subforum) {
                final Subforum child = (Subforum) item;
                FrameLayout row = (FrameLayout) holder.itemView;
                View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
                // Position 0 gets the top style and the last adapter position the bottom one. With
                // the header at 0, or topics after the children, the first and last subforums get
                // the middle style 1.
                int style = position == 0 ? Subforum.TOP_FORUM_ITEM
                        : position == getItemCount() - 1 ? Subforum.BOTTOM_FORUM_ITEM : 1;
                View view = Subforum.getForumView(style, child, old, row, forumStatus, activity, null, false);
                // A view that getForumView reused stays in place; only a new view replaces the
                // frame's content.
                if (view != old) {
                    row.removeAllViews();
                    row.addView(view);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SubforumClickHandler(getActivity(), forumStatus).openSubforum(child);
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // This fragment is passed in as the dialog's listener.
                        child.getLongPressDialog(activity, forumStatus, child, ForumListFragment.this, true);
                        return true;
                    }
                });
            } else if (item instanceof Topic) {
                final Topic topic = (Topic) item;
                TopicViewHolder row = (TopicViewHolder) holder;
                row.title.setText(topic.getTitle());
                row.username.setText(topic.getLastPosterName());
                row.time.setText(StringUtil.formatCompactTime(activity, topic.getTimeStamp()));
                row.viewPoint.setVisibility(topic.getNewPost() ? View.VISIBLE : View.GONE);
                row.typeIcon.setVisibility(topic.isSubscribe() ? View.VISIBLE : View.GONE);
                row.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Topic rows appear only below a subforum, so subforum is set here, and
                        // its name is given to the thread.
                        ForumTopicLauncher.openThread(activity, topic, forumStatus, subforum.getName(), "");
                        notifyDataSetChanged();
                    }
                });
                row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showTopicActions(topic);
                        return true;
                    }
                });
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }
}
