/*
 * Turns flat or sectioned user lists into FollowListItem rows for a RecyclerView: view type 0 is a
 * section header holding a title String, and view type 1 is a user row holding a UserBean.
 * addSections, setUsers and addUsers fill the shared items list, and onCreateViewHolder and
 * onBindViewHolder read it by position, so one of them must run before the list is laid out. Each
 * row's tapa flag is set while the list is built and later decides whether the forum name is
 * shown. Holders keep a reference to this adapter so they can read items and the click listener.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with UserViewHolder, which looks up the clicked row here; it stays null until one of
     * the fill methods runs.
     */
    ArrayList<FollowListItem> items;
    Activity activity;
    /**
     * UserViewHolder reads this only in its constructor, so it must be set before rows are
     * created.
     */
    UserActionListener clickListener;
    private int displayMode;
    private ArrayList<UserBean> users;
    /**
     * Changed only while selectionEnabled is true.
     */
    private ArrayList<Integer> selectedIds;
    private int currentUserId;
    private LayoutInflater inflater;
    private boolean showHeader = false;
    private FollowListType listType;
    private boolean isLoading = false;
    /**
     * Set only by addSections; it gates changes to selectedIds and affects which name
     * onBindViewHolder prefers.
     */
    private boolean selectionEnabled = false;

    public FollowListAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        users = new ArrayList<>();
        currentUserId = AccountManager.getInstance().getAuId();
    }

    public ArrayList<FollowListItem> getItems() {
        return items;
    }

    /** The members the list shows, in its order. */
    public ArrayList<UserBean> getUserList() {
        ArrayList<UserBean> list = new ArrayList<>();
        if (items != null) {
            for (FollowListItem item : items) {
                // Header items hold a String, so this check skips them; a null items list gives an
                // empty result.
                if (item.getData() instanceof UserBean) {
                    list.add((UserBean) item.getData());
                }
            }
        }
        return list;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Appends one header and its user rows per key, walking titles in SparseArray index order,
     * which is ascending key order. A key whose list StringUtil.isEmpty reports empty gets no
     * header. items is created even when either argument is null, but selection is enabled only
     * after that check passes.
     */
    public void addSections(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> map) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (titles == null || map == null) {
            return;
        }
        selectionEnabled = true;
        int titleSize = titles.size();
        for (int i = 0; i < titleSize; i++) {
            int key = titles.keyAt(i);
            String title = titles.get(key);
            ArrayList<UserBean> users = map.get(key);
            if (StringUtil.isEmpty((List) users)) {
                continue;
            }
            FollowListItem item = new FollowListItem();
            item.setViewType(0);
            item.setData(title);
            items.add(item);
            for (UserBean user : users) {
                item = new FollowListItem();
                item.setViewType(1);
                item.setData(user);
                // Only rows under key 0 get tapa flag 1. For example, keys 0 and 5 give flag 1 to
                // the first section's users and flag 0 to the second section's.
                item.setTapaFlag((key == 0 ? 1 : 0));
                items.add(item);
            }
        }
    }

    public void setListType(FollowListType listType) {
        this.listType = listType;
    }

    public void setUserActionListener(UserActionListener l) {
        this.clickListener = l;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Clears items, then adds the given users through addUsers; a null list leaves items empty.
     */
    public void setUsers(ArrayList<UserBean> users, boolean needUniqueTapaUser) {
        if (items != null) {
            items.clear();
        }
        addUsers(users, needUniqueTapaUser);
    }

    /**
     * Counts items whose tapa flag is 1. Under addSections that means the key 0 section; under
     * addUsers without needUniqueTapaUser it means every row.
     */
    public int getUserCount() {
        int count = 0;
        if (items != null) {
            for (FollowListItem item : items) {
                if (item.getTapaFlag() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public void removeSelectedId(int id) {
        // Does nothing unless addSections has enabled selection; id 0 is ignored.
        if (!selectionEnabled) {
            return;
        }
        if (id != 0) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            // Boxing the id makes this remove one matching value rather than the element at that
            // index.
            selectedIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * Appends user rows without clearing. With needUniqueTapaUser, users whose isTapaUser is true
     * go first with flag 1 and the rest follow with flag 0, each group keeping its input order, so
     * [A, B(tapa), C] becomes B, A, C. Without it, every row gets flag 1 in input order.
     */
    public void addUsers(ArrayList<UserBean> newUsers, boolean needUniqueTapaUser) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // items is created before this check, so a null list still leaves an empty, non-null list.
        if (newUsers == null) {
            return;
        }
        if (needUniqueTapaUser) {
            ArrayList<UserBean> duplicateTapaUsers = new ArrayList<>();
            ArrayList<UserBean> otherUsers = new ArrayList<>();
            for (int i = 0; i < newUsers.size(); i++) {
                UserBean tem = newUsers.get(i);
                if (tem.isTapaUser()) {
                    duplicateTapaUsers.add(tem);
                } else {
                    otherUsers.add(tem);
                }
            }
            if (duplicateTapaUsers.size() > 0) {
                for (int i = 0; i < duplicateTapaUsers.size(); i++) {
                    FollowListItem item = new FollowListItem();
                    item.setViewType(1);
                    item.setTapaFlag(1);
                    item.setData(duplicateTapaUsers.get(i));
                    items.add(item);
                }
            }
            if (otherUsers.size() > 0) {
                for (int i = 0; i < otherUsers.size(); i++) {
                    FollowListItem item = new FollowListItem();
                    item.setViewType(1);
                    item.setTapaFlag(0);
                    item.setData(otherUsers.get(i));
                    items.add(item);
                }
            }
        } else {
            for (int i = 0; i < newUsers.size(); i++) {
                FollowListItem item = new FollowListItem();
                item.setViewType(1);
                item.setData(newUsers.get(i));
                item.setTapaFlag(1);
                items.add(item);
            }
        }
    }

    public void addSelectedId(int id) {
        if (!selectionEnabled) {
            return;
        }
        if (id != 0) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            // No duplicate check is made, so adding the same id twice stores it twice.
            selectedIds.add(id);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder maps type 0 to SectionViewHolder and every other type to
        // UserViewHolder, so the cast below relies on type 1 items holding a UserBean.
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            FollowListItem item = items.get(position);
            UserBean user = (UserBean) item.getData();
            // A user with neither a forum id nor an account id gets the guest label and no avatar
            // load.
            if (user.getFuid() != 0 || user.getAuid() != 0) {
                // Forum-side lists show the forum avatar; the other types show the tapa avatar
                // URL.
                boolean showForumAvatar = listType == FollowListType.LIKES_LIST
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING;
                int defaultAvatar = ThemeUtil.getThemedResource(activity, R.drawable.default_avatar, R.drawable.default_avatar_dark);
                if (showForumAvatar) {
                    ImageLoader.loadImage(activity, user.getForumAvatarUrl(), userViewHolder.avatarView, defaultAvatar);
                } else {
                    ImageLoader.loadImage(activity, user.getTapaAvatarUrl(), userViewHolder.avatarView, defaultAvatar);
                }
                // The tapa name is used only outside forum-side lists, only for a tapa user, and
                // only when selection is off or the user's fid is 0; otherwise the forum name is
                // used, then the guest label. Example: in a sectioned list, a tapa user with fid
                // 12 shows the forum name.
                boolean displayTapaName = !showForumAvatar && (!selectionEnabled || user.getFid() == 0) && user.isTapaUser();
                if (displayTapaName && !StringUtil.isEmpty(user.getTapaUsername())) {
                    userViewHolder.usernameView.setText(user.getTapaUsername());
                } else if (!StringUtil.isEmpty(user.getForumUsername())) {
                    userViewHolder.usernameView.setText(user.getForumUsername());
                } else {
                    userViewHolder.usernameView.setText(activity.getString(R.string.fav_guest_label));
                }
            } else {
                userViewHolder.usernameView.setText(activity.getString(R.string.fav_guest_label));
            }

            StringUtil.isVipEnabled();
            userViewHolder.vipIcon.setVisibility(View.GONE);
            userViewHolder.tapaUserIcon.setVisibility(View.GONE);

            StringUtil.isVipEnabled();
            userViewHolder.followButton.setVisibility(View.GONE);
            // Rows with tapa flag 1 never show the forum name, and neither do LIKES_LIST rows.
            boolean isCurrentUser = item.getTapaFlag() == 1;
            if (!isCurrentUser && !StringUtil.isEmpty(user.getForumName())
                    && listType != FollowListType.LIKES_LIST) {
                userViewHolder.forumNameView.setVisibility(View.VISIBLE);
                userViewHolder.forumNameView.setText(user.getForumName());
            } else {
                userViewHolder.forumNameView.setVisibility(View.GONE);
            }
        } else if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            // Only the header at position 0 shows the top divider.
            if (position == 0) {
                sectionViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                sectionViewHolder.dividerView.setVisibility(View.GONE);
            }
            FollowListItem user = items.get(position);
            // Header data is the title String stored by addSections.
            sectionViewHolder.titleView.setText(user.getData().toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than 0 inflates a user row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.people_online_title, viewGroup, false);
            return new SectionViewHolder(this, view);
        }
        View view = inflater.inflate(R.layout.layout_person_item, viewGroup, false);
        return new UserViewHolder(this, view);
    }
}
