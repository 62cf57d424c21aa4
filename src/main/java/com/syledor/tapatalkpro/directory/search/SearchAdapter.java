/*
 * Feeds a two-group list to the expandable-item library. Group 0 holds the child categories set by
 * setTags, and group 1 accumulates pages of forums and chat rooms from addResults. Both mutators
 * expand every group before notifying, so rows added while a group was folded still show. Headers
 * and rows share one holder class and layout: an empty group's header gets blank text, and row
 * taps skip the library's folding and go straight to the ItemClickListener.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's page in two groups, each always open: its child categories (group type 1) and the
 * forums and chat rooms found under it (group type 2). Taps go to the ItemClickListener with the
 * row's flat position.
 */
public class SearchAdapter extends AbstractExpandableItemAdapter<SearchRowHolder, SearchRowHolder>
        implements SearchRowHolder.ClickHandler {

    /** One group's rows. */
    public static class Group {
        /**
         * Rows are of mixed types; the bind step recognises InterestTag, TapatalkForum and
         * ChatRoomListBean.
         */
        private final ArrayList<Object> items = new ArrayList<>();

        /**
         * Returns the live list, not a copy, so changes made through it show only after the
         * adapter is notified.
         */
        public ArrayList<Object> getItems() {
            return items;
        }
    }

    private final Activity activity;
    private final RecyclerViewExpandableItemManager expandManager;
    private final ItemClickListener listener;
    private final Group tagGroup = new Group();
    private final Group resultGroup = new Group();

    public SearchAdapter(Activity activity, RecyclerViewExpandableItemManager expandManager, ItemClickListener listener) {
        this.activity = activity;
        this.expandManager = expandManager;
        this.listener = listener;
        // Stable ids come from getGroupId and getChildId: a group's id is its index (0 or 1), and
        // a child's id is its index within its group.
        setHasStableIds(true);
    }

    /**
     * Replaces the child categories. A null list empties the group rather than failing.
     */
    public void setTags(List<InterestTag> tags) {
        tagGroup.getItems().clear();
        if (tags != null) {
            tagGroup.getItems().addAll(tags);
        }
        expandManager.expandAll();
        notifyDataSetChanged();
    }

    /** Adds one page of search results. */
    public void addResults(List<Object> results) {
        // Appends and never clears, and results must not be null. Nothing here removes earlier
        // pages; getResultGroup() exposes the list.
        resultGroup.getItems().addAll(results);
        expandManager.expandAll();
        notifyDataSetChanged();
    }

    public Group getTagGroup() {
        return tagGroup;
    }

    public Group getResultGroup() {
        return resultGroup;
    }

    /**
     * Any position other than 0 maps to the result group.
     */
    private Group group(int groupPosition) {
        return groupPosition == 0 ? tagGroup : resultGroup;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return group(groupPosition).getItems().size();
    }

    /** 1 for the child categories, 2 for the results; -1 (no group) for a row not in the list. */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return groupPosition < 0 ? -1 : groupPosition + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group.
        return childPosition;
    }

    @Override
    public SearchRowHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Headers and rows use the same holder class over one layout, whatever the view type.
        return SearchRowHolder.inflate(parent, this);
    }

    @Override
    public SearchRowHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return SearchRowHolder.inflate(parent, this);
    }

    @Override
    public void onBindGroupViewHolder(SearchRowHolder holder, int groupPosition, int viewType) {
        // An empty group shows no header.
        holder.name.setText(getChildCount(groupPosition) == 0 ? ""
                : activity.getString(groupPosition == 0 ? R.string.category_subcategories : R.string.category_forums));
        // Headers never offer a follow button.
        holder.followIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBindChildViewHolder(SearchRowHolder holder, int groupPosition, int childPosition, int viewType) {
        Object item = group(groupPosition).getItems().get(childPosition);
        // The button is hidden first so a holder that last showed a forum doesn't keep it when
        // rebound to a tag or chat room. Only the forum branch shows it again.
        holder.followIcon.setVisibility(View.GONE);
        if (item instanceof InterestTag) {
            holder.name.setText(((InterestTag) item).getTagDisplay());
        } else if (item instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) item;
            holder.name.setText(forum.getName());
            holder.followIcon.setVisibility(View.VISIBLE);
            // The icon reflects ForumManager's favourite check for the forum id at bind time, and
            // it changes only when the row is rebound.
            holder.followIcon.setImageResource(new ForumManager().isFavoriteForum(activity, forum.getId())
                    ? R.drawable.follow_added_icon : R.drawable.follow_add_icon);
        } else if (item instanceof ChatRoomListBean) {
            holder.name.setText(((ChatRoomListBean) item).getRoomName());
        }
    }

    /** The groups stay open: a tap on a header is a tap, not a fold. */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(SearchRowHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /** A tap on a row's body or its follow button goes to the listener with the row's flat position. */
    @Override
    public void onRowClick(SearchRowHolder holder, View clicked) {
        // This is the flat adapter position, counting headers. With 3 child categories, the header
        // is 0, the categories are 1 to 3, the second header is 4 and the first forum is 5.
        // Headers are clickable too and report their own position.
        int position = holder.getAdapterPosition();
        // NO_POSITION comes while the row is leaving the list, and such taps are dropped.
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(clicked, position);
        }
    }
}
