/*
 * Drives a single-group expandable list. The header shows the keyword, or the trending title when
 * the keyword is empty. The children are the result objects followed by at most one footer row,
 * which footerRow chooses. Every mutator ends in refresh, which expands the group and redraws
 * everything. The onboarding flag switches three things together: which lists mark a row as
 * ticked, whether the follow button shows when signed out, and what a tap reports to the
 * SearchResultListener.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.AccountStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results (forums and interest tags) under one header, the keyword searched. In onboarding
 * a tap selects a row and a "see more" row closes the list; elsewhere a tap opens the row and its
 * button follows it. A loading row closes the list while more may come.
 */
public class SearchResultAdapter extends AbstractExpandableItemAdapter<SearchRowHolder, SearchRowHolder>
        implements SearchRowHolder.ClickHandler {

    /**
     * These are the child view types returned by getChildItemViewType. ROW_LOADING gets a bare
     * ProgressBar instead of the row layout.
     */
    private static final int ROW_ITEM = 0;
    private static final int ROW_LOADING = 1;
    private static final int ROW_SEE_MORE = 2;

    /** The selection of the onboarding search; the screen changes these lists itself. */
    public final ArrayList<InterestTag> selectedTags = new ArrayList<>();
    public final ArrayList<TapatalkForum> selectedForums = new ArrayList<>();
    public final ArrayList<TapatalkForum> typeTwoSelections = new ArrayList<>();
    public final ArrayList<TapatalkForum> typeThreeSelections = new ArrayList<>();
    public final ArrayList<TapatalkForum> typeFiveOrEightSelections = new ArrayList<>();
    public final ArrayList<TapatalkForum> typeSixOrNineSelections = new ArrayList<>();

    private final Activity activity;
    private final RecyclerViewExpandableItemManager expandManager;
    /**
     * Holds InterestTag and TapatalkForum objects only. Anything that is not an InterestTag is
     * cast to TapatalkForum when bound or tapped.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Only ids are kept, so a row counts as followed by id equality. The onboarding check against
     * selectedForums relies on TapatalkForum's equals instead.
     */
    private final ArrayList<Integer> accountForumIds = new ArrayList<>();
    /**
     * Entries are compared with InterestTag.getTag(), the tag's key.
     */
    private final ArrayList<String> followedInterests = new ArrayList<>();
    private SearchResultListener listener;
    private String keyword = "";
    private String channel = "";
    private boolean onboarding;
    /**
     * Starts true, so follow buttons show until setLoggedIn(false) is called.
     */
    private boolean loggedIn = true;
    /**
     * When true, the list ends in a loading row. Only prepareForSearch sets it and only
     * hideLoadMore clears it.
     */
    private boolean loadingMore;

    public SearchResultAdapter(Activity activity, RecyclerViewExpandableItemManager expandManager) {
        this.activity = activity;
        this.expandManager = expandManager;
        setHasStableIds(true);
    }

    public void setSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public void setOnboarding(boolean onboarding) {
        this.onboarding = onboarding;
    }

    /** Following needs an account, so signed out the lists outside onboarding show no follow buttons. */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** The account's forums, whose rows show as followed. */
    public void setAccountForums(List<TapatalkForum> forums) {
        accountForumIds.clear();
        // forums must not be null. The previous ids are dropped first, so this replaces rather
        // than adds.
        for (TapatalkForum forum : forums) {
            accountForumIds.add(forum.getId());
        }
    }

    public void setAccountStatus(AccountStatus status) {
        setAccountForums(status.getForums());
    }

    public void setFollowedInterests(List<String> tags) {
        followedInterests.clear();
        // Replaces the followed tag keys; tags must not be null.
        followedInterests.addAll(tags);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    /** Before the first search: the list waits for the trending results. */
    public void showDefaultContent() {
        // Clearing the keyword makes the header show the trending title; the items are left as
        // they are.
        keyword = "";
        prepareForSearch();
    }

    public void prepareForSearch() {
        // Turns the loading footer on without touching the items; emptying them is clearContent's
        // job.
        loadingMore = true;
        refresh();
    }

    public void clearContent() {
        items.clear();
        refresh();
    }

    /** All the results so far, replacing those shown. */
    public void setSearchResults(ArrayList<TapatalkForum> results) {
        items.clear();
        items.addAll(results);
        refresh();
    }

    /** One more page of the channel's results. */
    public void addItems(String channel, ArrayList<?> list) {
        setChannel(channel);
        // A null list still refreshes and leaves the rows as they were.
        if (list != null) {
            items.addAll(list);
        }
        refresh();
    }

    /** No more pages: the loading row goes. */
    public void hideLoadMore() {
        // In onboarding with rows present, the footer becomes "see more" instead of disappearing.
        loadingMore = false;
        refresh();
    }

    private void refresh() {
        expandManager.expandAll();
        notifyDataSetChanged();
    }

    /**
     * Loading takes priority over see-more. Example: with loadingMore false, onboarding true and
     * 12 items, this gives ROW_SEE_MORE and 13 children; with onboarding false it gives -1 and 12
     * children.
     */
    private int footerRow() {
        if (loadingMore) {
            return ROW_LOADING;
        }
        return onboarding && !items.isEmpty() ? ROW_SEE_MORE : -1;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return items.size() + (footerRow() == -1 ? 0 : 1);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Positions past the items are always the footer, since getChildCount adds at most one
        // row.
        return childPosition < items.size() ? ROW_ITEM : footerRow();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so after the items are replaced a row keeps the id of whatever was at
        // its index.
        return childPosition;
    }

    @Override
    public SearchRowHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return SearchRowHolder.inflate(parent, this);
    }

    @Override
    public SearchRowHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROW_LOADING) {
            // The ProgressBar has no search_item_name view, so the holder attaches no click
            // listeners and name and followIcon stay null. Binding returns early for this type.
            return new SearchRowHolder(new ProgressBar(activity), this);
        }
        return SearchRowHolder.inflate(parent, this);
    }

    @Override
    public void onBindGroupViewHolder(SearchRowHolder holder, int groupPosition, int viewType) {
        // keyword is never null here, because setKeyword maps null to the empty string.
        holder.name.setText(keyword.isEmpty() ? activity.getString(R.string.trending_forums) : keyword);
        holder.followIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBindChildViewHolder(SearchRowHolder holder, int groupPosition, int childPosition, int viewType) {
        if (viewType == ROW_LOADING) {
            return;
        }
        if (viewType == ROW_SEE_MORE) {
            holder.name.setText(R.string.see_more);
            holder.followIcon.setVisibility(View.GONE);
            return;
        }
        Object item = items.get(childPosition);
        boolean marked;
        if (item instanceof InterestTag) {
            InterestTag tag = (InterestTag) item;
            holder.name.setText(tag.getTagDisplay());
            // In onboarding the mark means picked on this screen; elsewhere it means already
            // followed.
            marked = onboarding ? selectedTags.contains(tag) : followedInterests.contains(tag.getTag());
        } else {
            TapatalkForum forum = (TapatalkForum) item;
            holder.name.setText(forum.getName());
            marked = onboarding ? selectedForums.contains(forum) : accountForumIds.contains(forum.getId());
        }
        // In onboarding the button shows whatever the login state.
        holder.followIcon.setVisibility(onboarding || loggedIn ? View.VISIBLE : View.GONE);
        holder.followIcon.setImageResource(marked ? R.drawable.follow_added_icon : R.drawable.follow_add_icon);
    }

    /** The one group stays open. */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(SearchRowHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /** Hands a tap on a row, or on its button, to the listener. */
    @Override
    public void onRowClick(SearchRowHolder holder, View clicked) {
        // Converts the flat adapter position into a packed group and child position. For a header
        // tap the child part is NO_POSITION, so header taps are dropped.
        long packed = expandManager.getExpandablePosition(holder.getAdapterPosition());
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packed);
        if (listener == null || childPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Only the footer lies past the items. The loading row has no listener, so this is the
        // see-more row, and it reports button 19.
        if (childPosition >= items.size()) {
            listener.onButtonClick(19);
            return;
        }
        Object item = items.get(childPosition);
        if (onboarding) {
            // Onboarding reports the row's kind rather than its position, whichever part of the
            // row was tapped.
            listener.onItemClick(item, item instanceof InterestTag ? 1 : 2);
        } else if (clicked != holder.followIcon) {
            listener.onItemClick(item, childPosition);
        } else if (item instanceof InterestTag) {
            listener.onTagFollowClick(item);
        } else {
            // followed comes from the account ids, not from the icon shown, and ROW_ITEM (0) is
            // passed as the view type.
            boolean followed = accountForumIds.contains(((TapatalkForum) item).getId());
            listener.onFollowClick(item, holder.followIcon, followed ? 1 : 0, ROW_ITEM);
        }
    }
}
