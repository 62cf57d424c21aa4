/*
 * Adapts a ForumListAdapter data source to the expandable, draggable list of the advrecyclerview
 * library. Group rows come straight from data by position, and children exist only for forums in
 * list mode. Each bind wires the row's clicks to listeners that the screen sets beforehand. A drag
 * starts only from a followed item's icon and stays within the span of followed items; a finished
 * move is applied to data and then reported through the ActionCallback. refresh must run after the
 * mode or the list changes, because it clears the subforum cache and re-expands forums according
 * to the saved collapse state.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The followed list's adapter: one group row per row of the data source (the tip, the bar, each
 * followed item, the add-more row) with a forum's followed subforums as its children in list
 * mode. Followed items are reordered by dragging them by their icon.
 */
public final class AccountListAdapter
        extends AbstractExpandableItemAdapter<AccountListAdapter.RowHolder, AccountListAdapter.RowHolder>
        implements ExpandableDraggableItemAdapter<AccountListAdapter.RowHolder, AccountListAdapter.RowHolder> {

    // Group view types as the click listeners read them: the kind of row, plus the mode flag on
    // followed items and the add-more row.
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ADD_MORE = 2;
    private static final int TYPE_TIP = 4;
    private static final int TYPE_BAR = 16;
    private static final int FLAG_LIST = 0x100;
    private static final int FLAG_GRID = 0x200;
    /**
     * Children have one kind; it shares the value 1 with TYPE_ITEM, but child types are read
     * separately from group types.
     */
    private static final int TYPE_SUBFORUM = 1;

    private final Activity activity;
    private final ForumListAdapter data;
    private final RecyclerViewExpandableItemManager expandableItemManager;
    /**
     * False means grid mode: no forum has children, and group types carry FLAG_GRID.
     */
    private boolean showAsList;
    /**
     * Any listener may stay null; each bound click checks it first, so an unset listener does
     * nothing.
     */
    private OnGroupClickListener groupClickListener;
    private GroupLongClickListener groupLongClickListener;
    private ChildClickListener childClickListener;
    private ChildLongClickListener childLongClickListener;
    private ActionCallback favoriteEventListener;

    public AccountListAdapter(Activity activity, ForumListAdapter data,
            RecyclerViewExpandableItemManager expandableItemManager) {
        this.activity = activity;
        this.data = data;
        this.expandableItemManager = expandableItemManager;
        // Stable ids make getGroupId and getChildId serve as identities, keeping views matched to
        // their items across notifyDataSetChanged and moves.
        setHasStableIds(true);
    }

    public void setOnChildItemClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setOnGroupClickListener(GroupLongClickListener listener) {
        this.groupLongClickListener = listener;
    }

    public void setOnChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnChildLongClickListener(ChildLongClickListener listener) {
        this.childLongClickListener = listener;
    }

    public void setFavoriteEventListener(ActionCallback listener) {
        this.favoriteEventListener = listener;
    }

    /** Subforums only show in list mode, so a switch reloads the rows. */
    public void setShowAsList(boolean showAsList) {
        // Only stores the flag; counts and view types read it when they are asked, so the rows
        // change on the next refresh or notify.
        this.showAsList = showAsList;
    }

    /**
     * Reloads the rows (the forums' subforums afresh from the new list) and unfolds each forum
     * the user did not fold away.
     */
    public void refresh() {
        // The subforum cache is cleared before notifyDataSetChanged, so the rebuilt rows read it
        // afresh.
        data.setSubforumCache(null);
        notifyDataSetChanged();
        for (int group = 0; group < getGroupCount(); group++) {
            Object item = getItemAt(group);
            // hasChildren is true only for a TapatalkForum in list mode that has subforums, so the
            // cast only ever meets forums; in grid mode nothing is expanded.
            if (hasChildren(group) && !PreferenceUtil.isForumCollapsed(activity, ((TapatalkForum) item).getId())) {
                expandableItemManager.expandGroup(group);
            }
        }
    }

    /** The row's object: a followed item, or the marker string of one of the list's own rows. */
    public Object getItemData(int groupPosition) {
        // Out-of-range positions, including -1 (NO_POSITION), yield null instead of reaching data.
        return groupPosition >= 0 && groupPosition < data.getCount() ? data.getItem(groupPosition) : null;
    }

    /** The followed item at the row; null for the list's own rows. */
    public Followable getItemAt(int groupPosition) {
        Object item = getItemData(groupPosition);
        return item instanceof Followable ? (Followable) item : null;
    }

    public boolean hasChildren(int groupPosition) {
        return getChildCount(groupPosition) > 0;
    }

    /** The adapter position of the row that holds the view (the row or a view inside it). */
    public int getPosition(View view) {
        // Climbs from a nested view to the direct child of the RecyclerView; if the chain ends
        // without one, as with a detached view, the result is NO_POSITION.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.getParent() instanceof RecyclerView
                ? ((RecyclerView) view.getParent()).getChildAdapterPosition(view) : RecyclerView.NO_POSITION;
    }

    /** The view is the removed row's; the caller refreshes the list afterwards. */
    public Followable removeItem(int groupPosition, View view) {
        return data.removeItem(groupPosition);
    }

    /** The followed items in the order now on screen. */
    public ArrayList<Followable> getFollowables() {
        // A fresh copy, so the caller can change it without touching data's list.
        return new ArrayList<>(data.getList());
    }

    @Override
    public int getGroupCount() {
        return data.getCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Grid mode, the list's own rows and non-forum followed items all have no children.
        if (!showAsList || !(getItemAt(groupPosition) instanceof TapatalkForum)) {
            return 0;
        }
        return data.getSubforumCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        Object item = data.getItem(groupPosition);
        // Non-forum followed items take their id from the order key's hash; forums and the list's
        // own rows use data's stable id.
        if (item instanceof Followable && !(item instanceof TapatalkForum)) {
            return ((Followable) item).getOrderKey().hashCode();
        }
        return data.getStableId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return data.getItemId(groupPosition, childPosition);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // Tip and bar get bare types with no mode flag, which is why onBindGroupViewHolder can
        // compare viewType with TYPE_BAR directly.
        if (data.isHeaderRow(groupPosition)) {
            return TYPE_TIP;
        }
        if (data.isLessTagsAtTop(groupPosition)) {
            return TYPE_BAR;
        }
        int flag = showAsList ? FLAG_LIST : FLAG_GRID;
        // For example, a followed item in list mode gives 0x100 | 1 = 257, and the add-more row in
        // grid mode gives 0x200 | 2 = 514; AccountGroupLongClickListener masks the flags back off.
        return flag | (data.isLessTagsPosition(groupPosition) ? TYPE_ADD_MORE : TYPE_ITEM);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return TYPE_SUBFORUM;
    }

    @Override
    public RowHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Groups and children share RowHolder; only the layout differs.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_group_item, parent, false));
    }

    @Override
    public RowHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_child_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(RowHolder holder, final int groupPosition, final int viewType) {
        Object item = data.getItem(groupPosition);
        boolean followed = item instanceof Followable;
        // The icon shows only for followed items; the more icon shows for followed items and for
        // the bar.
        holder.icon.setVisibility(followed ? View.VISIBLE : View.GONE);
        holder.more.setVisibility(followed || viewType == TYPE_BAR ? View.VISIBLE : View.GONE);
        if (item instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) item;
            holder.name.setText(forum.getName());
            // Forum icons fall back to a default image that matches the theme; tags and chat rooms
            // always use the light default.
            ImageLoader.loadImage(activity, forum.getIconUrl(), holder.icon,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        } else if (item instanceof InterestTag) {
            holder.name.setText(((InterestTag) item).getTagDisplay());
            ImageLoader.loadImage(activity, ((InterestTag) item).getImgUrl(), holder.icon, R.drawable.forum_defaulticon);
        } else if (item instanceof ChatRoomListBean) {
            holder.name.setText(((ChatRoomListBean) item).getRoomName());
            holder.icon.setImageResource(R.drawable.forum_defaulticon);
        } else if (viewType == TYPE_TIP) {
            holder.name.setText(R.string.favforum_dialog_move);
        } else if (viewType == TYPE_BAR) {
            holder.name.setText(R.string.home_tab_following);
        } else {
            holder.name.setText(R.string.favforum_add_more);
        }
        // One listener serves both the row and its more icon, so both report the same position and
        // type captured at this bind.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(v, groupPosition, viewType);
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.more.setOnClickListener(click);
        // Returns false when no listener is set, leaving the press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return groupLongClickListener != null
                        && groupLongClickListener.onGroupLongClick(v, groupPosition, viewType);
            }
        });
    }

    @Override
    public void onBindChildViewHolder(RowHolder holder, final int groupPosition, final int childPosition, final int viewType) {
        // A missing subforum shows an empty name instead of failing the bind.
        Subforum subforum = (Subforum) data.getChildItem(groupPosition, childPosition);
        holder.name.setText(subforum == null ? "" : subforum.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(groupPosition, childPosition, viewType);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return childLongClickListener != null && childLongClickListener.onChildLongClick(v,
                        groupPosition, childPosition, getGroupItemViewType(groupPosition));
            }
        });
    }

    /** Folding is done through the item menu, so a tap on a forum opens it instead. */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RowHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Always false, so the library never folds or unfolds on a tap; expandGroup in refresh
        // still expands.
        return false;
    }

    /** A followed item is dragged by its icon, so the rest of the row still scrolls the list. */
    @Override
    public boolean onCheckGroupCanStartDrag(RowHolder holder, int groupPosition, int x, int y) {
        View icon = holder.icon;
        // getItemAt is null for the tip, bar and add-more rows, so they never drag. For the
        // others, the touch must fall inside the icon's bounds: for example, an icon spanning 10
        // to 58 horizontally accepts x = 30 but not x = 80.
        return getItemAt(groupPosition) != null && icon.getVisibility() == View.VISIBLE
                && x >= icon.getLeft() && x <= icon.getRight() && y >= icon.getTop() && y <= icon.getBottom();
    }

    @Override
    public boolean onCheckChildCanStartDrag(RowHolder holder, int groupPosition, int childPosition, int x, int y) {
        return false;
    }

    /** Followed items only move among themselves, never past the list's own rows. */
    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(RowHolder holder, int groupPosition) {
        // For example, with two header rows and five followed items, the range runs from group 2
        // to group 6.
        int first = data.getHeaderOffset();
        return new GroupPositionItemDraggableRange(first, first + data.getList().size() - 1);
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(RowHolder holder, int groupPosition, int childPosition) {
        return null;
    }

    /** The new order is saved at once. */
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // The move is applied to data before onDone, so the listener saves the order that is
        // already in place.
        data.moveItem(fromGroupPosition, toGroupPosition);
        if (favoriteEventListener != null) {
            favoriteEventListener.onDone();
        }
    }

    /**
     * Children never start a drag, because onCheckChildCanStartDrag returns false, so this has no
     * work to do.
     */
    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // Always true, because onGetGroupItemDraggableRange already keeps the drop inside the
        // followed items.
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return false;
    }

    /** A row of either kind; a subforum row only has its name. */
    static final class RowHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
        final TextView name;
        final ImageView icon;
        final View more;
        /**
         * Kept for the library, which sets and reads the expanded state through the two methods
         * below.
         */
        private int expandStateFlags;

        RowHolder(View itemView) {
            super(itemView);
            View nameView = itemView.findViewById(R.id.favforum_name);
            // When the layout has no favforum_name, the item view itself is used as the name view.
            name = nameView != null ? (TextView) nameView : (TextView) itemView;
            // icon and more are null when the layout lacks them; only the group paths read them.
            icon = (ImageView) itemView.findViewById(R.id.favforum_icon);
            more = itemView.findViewById(R.id.favforum_more_iv);
        }

        @Override
        public void setExpandStateFlags(int flags) {
            expandStateFlags = flags;
        }

        @Override
        public int getExpandStateFlags() {
            return expandStateFlags;
        }
    }
}
