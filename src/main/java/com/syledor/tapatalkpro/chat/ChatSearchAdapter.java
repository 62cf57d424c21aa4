/*
 * Feeds a RecyclerView of chat-search people results from two parallel lists. viewTypes holds a
 * string tag per row, and items holds that row's data: a UserBean, or the tag string itself for
 * header and loading rows. updateData rebuilds both lists section by section. getItemViewType
 * turns each tag into an int, onCreateViewHolder picks a holder class and layout for that int, and
 * onBindViewHolder fills the holder and wires row taps to the ChatItemClickListener. A position
 * indexes both lists, so they must stay the same length and in step. Only removeLoadingItem
 * notifies the RecyclerView, so callers of the other mutators call notifyDataSetChanged
 * themselves.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class ChatSearchAdapter extends RecyclerView.Adapter {

    /**
     * One tag per row, index-aligned with items; getItemViewType reads it.
     */
    private List<String> viewTypes;
    /**
     * Row data at the same index as its tag: a UserBean for user rows, or the tag string for
     * header and loading rows.
     */
    private List<Object> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The five user lists are the adapter's own lists, cleared and refilled by updateData.
     */
    private List<UserBean> followingUsers = new ArrayList<>();
    private List<UserBean> suggestedUsers = new ArrayList<>();
    private List<UserBean> allFollowers = new ArrayList<>();
    private List<UserBean> searchUsers = new ArrayList<>();
    private List<UserBean> forumCacheUsers = new ArrayList<>();
    /**
     * onClick handlers call this directly, so it must be set through setClickListener before rows
     * are tapped.
     */
    ChatItemClickListener clickListener;


    public ChatSearchAdapter(Context context) {
        viewTypes = new ArrayList<>();
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends a loading row at the end of both lists, keeping them the same length. It does not
     * notify, so the caller follows with notifyDataSetChanged, as ChatSearchHandler does.
     */
    public final void addLoadingItem() {
        viewTypes.add("view_loding");
        items.add("view_loding");
    }

    public final void setClickListener(ChatItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Rebuilds every row from scratch in a fixed order: following users, extra users, a
     * forum-cache header plus forum-cache users, an all-followers header plus followers, then
     * search users. Headers are added only when their section is non-empty. Example: 2 following,
     * 1 extra, 2 forum-cache, no followers and 1 search user give 7 rows with types 1,1,1,7,6,6,2.
     * A trailing loading row is dropped as well, and nothing is notified here. A null argument
     * makes addAll throw NullPointerException after the earlier clears have run.
     */
    public final void updateData(List<UserBean> followingUsers,
                                 List<UserBean> extraUsers,
                                 List<UserBean> allFollowers,
                                 List<UserBean> searchUsers,
                                 List<UserBean> forumCacheUsers) {
        viewTypes.clear();
        items.clear();
        this.followingUsers.clear();
        this.suggestedUsers.clear();
        this.allFollowers.clear();
        this.searchUsers.clear();
        this.forumCacheUsers.clear();

        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not alter these rows.
        this.followingUsers.addAll(followingUsers);
        if(this.followingUsers.size() > 0) {
            for(int i = 0; i<this.followingUsers.size(); i++) {
                viewTypes.add("view_follow_user_content");
                items.add(this.followingUsers.get(i));
            }
        }

        // Extra users get the same tag as following users, so both render as type 1 rows with no
        // header between them.
        this.suggestedUsers.addAll(extraUsers);
        if(this.suggestedUsers.size() > 0) {
            for(int i = 0; i<this.suggestedUsers.size(); i++) {
                viewTypes.add("view_follow_user_content");
                items.add(this.suggestedUsers.get(i));
            }
        }

        this.forumCacheUsers.addAll(forumCacheUsers);
        if(this.forumCacheUsers.size() > 0) {
            // The header row stores its tag as its item. getItemViewType has no case for this tag,
            // so it falls through to 7 and is bound with the forum_search_trending_recent title.
            viewTypes.add("view_forum_cache_selection");
            items.add("view_forum_cache_selection");
            for(int i = 0; i<this.forumCacheUsers.size(); i++) {
                viewTypes.add("view_forum_cache");
                items.add(this.forumCacheUsers.get(i));
            }
        }

        this.allFollowers.addAll(allFollowers);
        if(this.allFollowers.size() > 0) {
            // This header maps to type 5 and is titled with chat_search_allfollowers.
            viewTypes.add("view_allfollow_selection");
            items.add("view_allfollow_selection");
            for(int i = 0; i<this.allFollowers.size(); i++) {
                viewTypes.add("view_all_followers");
                items.add(this.allFollowers.get(i));
            }
        }

        this.searchUsers.addAll(searchUsers);
        if(this.searchUsers.size() > 0) {
            for(int i = 0; i<this.searchUsers.size(); i++) {
                // Search results have no header and always come last.
                viewTypes.add("view_search_user_content");
                items.add(this.searchUsers.get(i));
            }
        }
    }

    /**
     * Drops the last row only if it is the loading marker, checking each list separately, then
     * notifies the RecyclerView. Example: tags [follow, loding] become [follow]. With tags
     * [follow, search] nothing is removed, but the notify still runs. Empty lists are left as they
     * are.
     */
    public final void removeLoadingItem() {
        if(viewTypes.size() > 0) {
            String viewType = viewTypes.get(viewTypes.size() - 1);
            if(viewType != null && "view_loding".equals(viewType)) {
                viewTypes.remove(viewTypes.size() - 1);
            }
        }

        if(items.size() > 0) {
            Object item = items.get(items.size() - 1);
            // The item goes through String.valueOf because it may be a UserBean rather than a
            // String.
            if(item != null && "view_loding".equals(String.valueOf(item))) {
                items.remove(items.size() - 1);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Maps a row's tag to the int that the holder and bind code switch on. Any tag not listed,
     * such as the forum-cache header, yields 7. The value 8 comes only from the already-user tag.
     */
    @Override
    public final int getItemViewType(int i) {
        return "view_selection".equals(viewTypes.get(i))
                ? 0
                : "view_follow_user_content".equals(viewTypes.get(i))
                ? 1
                : "view_search_user_content".equals(viewTypes.get(i))
                ? 2
                : "view_loding".equals(viewTypes.get(i))
                ? 3
                : "view_all_followers".equals(viewTypes.get(i))
                ? 4
                : "view_allfollow_selection".equals(viewTypes.get(i))
                ? 5
                : "view_forum_cache".equals(viewTypes.get(i))
                ? 6
                : "view_already_user_content".equals(viewTypes.get(i))
                ? 8 : 7;
    }

    /**
     * Fills a holder by type: 1 and 8 use ForumUserViewHolder, 2, 4 and 6 use
     * SearchUserViewHolder, and 0, 5 and 7 get a section title. Loading rows (3) are not bound.
     * Each branch's cast relies on onCreateViewHolder having built the matching holder for the
     * same type.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        final Object item = items.get(pos);
        final int itemViewType = getItemViewType(pos);
        // A row with a null item is left unbound, so a recycled holder keeps its previous content.
        if (item == null)
            return;
        if(itemViewType == 1) {
            final UserBean user = (UserBean) item;
            bindUserViewHolder(user, holder);
            ForumUserViewHolder forumViewHolder = (ForumUserViewHolder)holder;
            // The listener is set on every bind because holders are reused. It reports the
            // captured item and type, not the holder's current position.
            forumViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(item, itemViewType);
                }
            });
        } else if (itemViewType == 6 || itemViewType == 2){
            final UserBean user = (UserBean) item;
            SearchUserViewHolder searchViewHolder = (SearchUserViewHolder)holder;
            // Both the visibility branches and the VIP branches set state explicitly, so a
            // recycled holder does not keep the previous user's icon or badge.
            if (user.isTapaUser()) {
                searchViewHolder.statusImage.setVisibility(View.VISIBLE);
                if (user.isVip()){
                    searchViewHolder.statusImage.setImageResource(R.drawable.ic_vip);
                    VipBadgeHelper.showBadge(context, searchViewHolder.statusImage);
                }else {
                    searchViewHolder.statusImage.setImageResource(R.drawable.profile_logo);
                    VipBadgeHelper.unbindVipBadge(searchViewHolder.statusImage);
                }
            } else {
                searchViewHolder.statusImage.setVisibility(View.GONE);
            }

            if (ThemeSettings.isLightTheme(context))
                searchViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
            else
                searchViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
            searchViewHolder.usernameView.setText(user.getUsernameOrTTUserName());

            String imageUrl = user.getForumAvatarUrl();
            ImageLoader.loadImage(context, imageUrl, searchViewHolder.avatar, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            searchViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(item, itemViewType);
                }
            });
        } else if (itemViewType == 4){
            final UserBean user = (UserBean) item;
            SearchUserViewHolder searchViewHolder = (SearchUserViewHolder)holder;
            if (user.isTapaUser()) {
                searchViewHolder.statusImage.setVisibility(View.VISIBLE);
                if (user.isVip()){
                    searchViewHolder.statusImage.setImageResource(R.drawable.ic_vip);
                    VipBadgeHelper.showBadge(context, searchViewHolder.statusImage);
                }else {
                    searchViewHolder.statusImage.setImageResource(R.drawable.profile_logo);
                    VipBadgeHelper.unbindVipBadge(searchViewHolder.statusImage);
                }
            } else {
                searchViewHolder.statusImage.setVisibility(View.GONE);
            }

            if (ThemeSettings.isLightTheme(context))
                searchViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
            else
                searchViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
            searchViewHolder.usernameView.setText(user.getUsernameOrTTUserName());

            String imageUrl = user.getTapaAvatarUrl();
            ImageLoader.loadImage(context, imageUrl, searchViewHolder.avatar, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            searchViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(item, itemViewType);
                }
            });
        } else if (itemViewType == 0) {
            bindSectionTitle(holder, context.getString(R.string.ics_slidingmenu_people));
        } else if (itemViewType == 5) {
            bindSectionTitle(holder, context.getString(R.string.chat_search_allfollowers));
        } else if (itemViewType == 7) {
            bindSectionTitle(holder, context.getString(R.string.forum_search_trending_recent));
        } else if (itemViewType == 8) {
            // Type 8 reuses the user binding but attaches no click listener.
            final UserBean user = (UserBean) item;
            bindUserViewHolder(user, holder);
        }
    }

    /**
     * Header rows hide the action text, show the title bar and color its background by theme.
     */
    private void bindSectionTitle(RecyclerView.ViewHolder holder ,String title) {
        final SectionTitleViewHolder viewHolder = (SectionTitleViewHolder)holder;
        viewHolder.actionText.setVisibility(View.GONE);
        viewHolder.titleLayout.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(title);
        if (ThemeSettings.isLightTheme(context))
            viewHolder.titleLayout.setBackgroundResource(R.color.gray_e8);
        else
            viewHolder.titleLayout.setBackgroundResource(R.color.dark_bg_color);
    }

    /**
     * Shared binding for ForumUserViewHolder rows. The status icon is shown only when isTapaUser,
     * as the VIP icon or the profile logo. The name color depends on the theme, and the forum
     * avatar loads with a themed default placeholder.
     */
    private void bindUserViewHolder(final UserBean user, RecyclerView.ViewHolder holder) {
        final ForumUserViewHolder viewHolder = (ForumUserViewHolder)holder;
        if (user.isTapaUser()) {
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            if (user.isVip()){
                viewHolder.statusImage.setImageResource(R.drawable.ic_vip);
                VipBadgeHelper.showBadge(context, viewHolder.statusImage);
            }else {
                viewHolder.statusImage.setImageResource(R.drawable.profile_logo);
                VipBadgeHelper.unbindVipBadge(viewHolder.statusImage);
            }
        } else {
            viewHolder.statusImage.setVisibility(View.GONE);
        }

        if (ThemeSettings.isLightTheme(context))
            viewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
        else
            viewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
        viewHolder.usernameView.setText(user.getUsernameOrTTUserName());

        String imageUrl = user.getForumAvatarUrl();
        ImageLoader.loadImage(context, imageUrl, viewHolder.avatar, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
    }

    /**
     * Builds the holder class that each bind branch casts to. Types 0, 5 and 7 inflate the
     * section-title layout, 1 and 8 get ForumUserViewHolder, and 3 gets the loading layout. Types
     * 2 and 6, and every other type including 4, get SearchUserViewHolder over the same user-item
     * layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0 || viewType == 5 || viewType == 7) {
            return new SectionTitleViewHolder(this,
                    inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        }

        if(viewType == 1) {
            return new ForumUserViewHolder(this,
                    inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        } else if(viewType == 2) {
            return new SearchUserViewHolder(this,
                    inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        } else if(viewType == 3) {
            return new LoadingViewHolder(this,
                    inflater.inflate(R.layout.recycler_loading_more, parent, false));
        } else if(viewType == 6) {
            return new SearchUserViewHolder(this,
                    inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        } else if(viewType == 8) {
            return new ForumUserViewHolder(this,
                    inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        } else {
            return new SearchUserViewHolder(this,
                    inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }

    }
}
